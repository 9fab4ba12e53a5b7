/*
 * Navigation route for language settings; it renders SettingsLanguageScreen with no arguments from
 * the back-stack entry.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.language.SettingsLanguageScreen

@Composable
fun SettingsLanguageRoute(backStackEntry: NavBackStackEntry) {
    SettingsLanguageScreen()
}
