/*
 * Navigation route for the dashboard blocks settings list; it renders
 * SettingsDashboardBlocksScreen without reading the back-stack entry.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksScreen

@Composable
fun SettingsDashboardBlocksRoute(backStackEntry: NavBackStackEntry) {
    SettingsDashboardBlocksScreen()
}
