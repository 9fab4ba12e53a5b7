/*
 * Lets the system data exchange settings screen be invoked like a composable, taking a back stack
 * entry it never reads.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsScreen

object SystemDataExchangeSettingsEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        SystemDataExchangeSettingsScreen()
    }
}
