/*
 * Root composable of the settings activity; it renders SettingsScreen directly, with no parameters
 * or state of its own.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.presentation.settings.general.screen.SettingsScreen

@Composable
fun SettingsActivityContent() {
    SettingsScreen()
}
