/*
 * Navigation route for setting up the favorite operations dashboard block; it renders
 * SettingsDashboardSetupFavoriteOperationsBlockScreen and passes no route arguments.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations.SettingsDashboardSetupFavoriteOperationsBlockScreen

@Composable
fun SettingsDashboardSetupFavoriteOperationsBlockRoute(backStackEntry: NavBackStackEntry) {
    SettingsDashboardSetupFavoriteOperationsBlockScreen()
}
