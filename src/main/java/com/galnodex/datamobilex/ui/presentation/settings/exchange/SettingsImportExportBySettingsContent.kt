/*
 * Defines a composable that draws the import/export screen for the BY_SETTINGS exchange type.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType

/**
 * Renders BY_SETTINGS with nothing exported.
 */
internal val settingsImportExportBySettingsContent = @Composable {
    // The screen state is built from the exchange type and merchant id.
    SettingsImportExportScreen(
        model = getPreviewViewModel(),
        state = getPreviewScreenState(
            type = AppSettingsExchangeType.BY_SETTINGS,
            merchantId = "",
        )
    )
}
