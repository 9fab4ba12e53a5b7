package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType

/**
 * Renders CLOUD with sample exported text, so the exported-settings state appears.
 */
internal val settingsImportExportCloudContent = @Composable {
    SettingsImportExportScreen(
        model = getPreviewViewModel(),
        state = getPreviewScreenState(
            type = AppSettingsExchangeType.CLOUD,
            merchantId = "123",
        )
    )
}
