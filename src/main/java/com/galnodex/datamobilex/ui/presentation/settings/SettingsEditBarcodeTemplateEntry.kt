/*
 * Opens the barcode template edit screen with an id taken from the navigation arguments.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateScreen

object SettingsEditBarcodeTemplateEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // getLong returns 0 for a missing key, and takeIf turns 0 into null, so an absent or 0
        // argument gives null while 42 stays 42.
        val barcodeTemplateId = backStackEntry.arguments?.getLong("barcode_template_id")
            ?.takeIf { it != 0L }

        SettingsEditBarcodeTemplateScreen(
            id = barcodeTemplateId,
        )
    }
}
