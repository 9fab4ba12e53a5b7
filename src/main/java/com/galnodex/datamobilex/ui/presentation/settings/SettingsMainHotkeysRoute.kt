/*
 * Renders SettingsMainHotkeysScreen for its navigation destination; no value is read from the
 * back-stack entry or forwarded to the screen.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base.SettingsMainHotkeysScreen

// Маршрут для настройки горячих клавиш
@Composable
fun SettingsMainHotkeysRoute(backStackEntry: NavBackStackEntry) {
    SettingsMainHotkeysScreen()
}
