/*
 * Provides one AccountingExchangeSettingsComponent per composition, defaulting to the ambient
 * context and sound manager.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberAccountingExchangeSettingsComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current,
) = remember {
    AccountingExchangeSettingsComponent(context, manager)
}
