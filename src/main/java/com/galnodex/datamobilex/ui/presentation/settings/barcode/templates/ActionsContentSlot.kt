/*
 * Wraps the screen's actions content so that its create-new callback navigates to the barcode
 * template edit destination.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations

/**
 * Shows screen actions.
 */
private class ActionsContentSlot(
    private val navigator: Navigator
) {
    @Composable
    fun Content() {
        ActionsContent(
            onCreateNewClicked = {
                navigator.navigate(
                    SettingsDestinations.Settings.BarcodeTemplates.EditTemplate.data(0L)
                )
            }
        )
    }
}
