package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberAccountingExchangeSettingsScreenState(
    screenState: AccountingExchangeSettingsScreenState.ScreenState
): AccountingExchangeSettingsScreenState {
    // remember has no key, so the first instance survives recomposition and later screenState
    // arguments are ignored.
    return remember { AccountingExchangeSettingsScreenStateImpl(screenState) }
}
