/*
 * Invokable composable entry that shows the remap keys settings screen, ignoring the back stack
 * entry it receives.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.ui.presentation.settings.remapKeys.SettingsRemapKeysScreen

object SettingsRemapKeysEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        SettingsRemapKeysScreen()
    }
}
