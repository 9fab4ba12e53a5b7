/*
 * Navigation route for the app profiles settings destination: it shows SettingsAppProfilesScreen
 * and passes nothing from the back-stack entry.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.app_profiles.SettingsAppProfilesScreen

@Composable
fun SettingsAppProfilesRoute(backStackEntry: NavBackStackEntry) {
    SettingsAppProfilesScreen()
}
