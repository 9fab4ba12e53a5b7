/*
 * Holds a preview lambda that renders SettingsScreen with an empty anonymous view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.screen

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper

/// Previews
object SettingsScreenPreviews {
    /**
     * Runs as an extension on PreviewHelperData, so callers need that receiver.
     */
    val settingsScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        SettingsScreen(
            object : SettingsViewModel() {}
        )
    }
}
