package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Shows settingsImportExportBySettingsContent inside AppScaffold, so the layout is checked within
 * the app frame.
 */
internal val settingsImportExportBySettingsPreview = @Composable {
        appThemePreview: PreviewHelper.PreviewHelperData
    ->
    AppScaffold(
        content = settingsImportExportBySettingsContent
    )
}
