/*
 * Invokable composable entry that shows the database settings screen, ignoring the back stack
 * entry it receives.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.ui.presentation.settings.db.SettingsDataBaseScreen

object SettingsDataBaseEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        SettingsDataBaseScreen()
    }
}
