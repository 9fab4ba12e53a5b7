package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType

/**
 * Renders BY_SETTINGS with nothing exported. Both casts throw if the preview helpers return other
 * types.
 */
internal val settingsImportExportScreenPreview1 = @Composable {
    SettingsImportExportScreen(
        model = getPreviewViewModel(),
        state = getPreviewScreenState(
            type = AppSettingsExchangeType.BY_SETTINGS,
            merchantId = "",
        )
    )
}
