/*
 * Maps the app update exchange settings destination to AppUpdateExchangeSettingsScreen, which is
 * rendered with no arguments taken from the back-stack entry.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.exchange.update.AppUpdateExchangeSettingsScreen

@Composable
fun AppUpdateExchangeSettingsRoute(backStackEntry: NavBackStackEntry) {

    AppUpdateExchangeSettingsScreen()
}
