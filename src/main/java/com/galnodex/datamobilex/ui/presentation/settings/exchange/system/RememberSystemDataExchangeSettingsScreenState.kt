/*
 * Creates the screen state once and keeps it across recompositions; because remember has no keys,
 * later screenState arguments are ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberSystemDataExchangeSettingsScreenState(
    screenState: SystemDataExchangeSettingsScreenState.ScreenState
): SystemDataExchangeSettingsScreenState {
    return remember { SystemDataExchangeSettingsScreenStateImpl(screenState) }
}
