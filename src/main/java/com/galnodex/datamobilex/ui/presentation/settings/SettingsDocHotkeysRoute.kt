/*
 * Renders SettingsDocHotkeysScreen for its navigation destination; no value is read from the
 * back-stack entry or forwarded to the screen.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc.SettingsDocHotkeysScreen

// Маршрут для настройки горячих клавиш для документов
@Composable
fun SettingsDocHotkeysRoute(backStackEntry: NavBackStackEntry) {
    SettingsDocHotkeysScreen()
}
