/*
 * Navigation route for the document view list settings; it shows SettingsDocViewListScreenContent
 * without reading any route arguments.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.docFields.SettingsDocViewListScreenContent

@Composable
fun SettingsDocViewListRoute(backStackEntry: NavBackStackEntry) {
    SettingsDocViewListScreenContent()
}
