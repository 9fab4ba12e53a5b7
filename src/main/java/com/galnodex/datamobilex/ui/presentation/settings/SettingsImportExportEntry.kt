/*
 * Invokable composable entry that shows the import and export settings screen, ignoring the back
 * stack entry it receives.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportScreen

object SettingsImportExportEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        SettingsImportExportScreen()
    }
}
