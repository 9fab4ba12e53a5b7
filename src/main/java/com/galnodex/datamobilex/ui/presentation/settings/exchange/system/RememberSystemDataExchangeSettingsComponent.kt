/*
 * Builds a SystemDataExchangeSettingsComponent once per composition, defaulting to the current
 * Android context and the sound manager from LocalSoundManager.
 */
@file:JvmName("SystemDataExchangeSettingsComponentKt")

package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberSystemDataExchangeSettingsComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current,
): SystemDataExchangeSettingsComponent {
    // remember has no keys, so later recompositions keep the first instance even if other
    // arguments are passed.
    return remember { SystemDataExchangeSettingsComponent(context, manager) }
}
