/*
 * Navigation route for setting up the quick actions dashboard block; it renders
 * SettingsDashboardSetupQuickActionsBlockScreen and passes no route arguments.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions.SettingsDashboardSetupQuickActionsBlockScreen

@Composable
fun SettingsDashboardSetupQuickActionsBlockRoute(backStackEntry: NavBackStackEntry) {
    SettingsDashboardSetupQuickActionsBlockScreen()
}
