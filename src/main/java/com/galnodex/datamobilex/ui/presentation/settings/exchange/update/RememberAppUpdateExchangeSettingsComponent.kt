/*
 * Composable factory that keeps one settings component across recompositions, taking the context
 * and sound manager from composition locals by default.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberAppUpdateExchangeSettingsComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current
): AppUpdateExchangeSettingsComponent {
    // remember has no keys, so a later change of context or manager keeps the first instance.
    return remember { AppUpdateExchangeSettingsComponent(context, manager) }
}
