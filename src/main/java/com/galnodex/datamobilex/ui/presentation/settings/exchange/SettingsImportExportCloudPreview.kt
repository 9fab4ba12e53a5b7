package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Shows settingsImportExportCloudContent inside AppScaffold, so the cloud state is checked within
 * the app frame.
 */
internal val settingsImportExportCloudPreview = @Composable {
        appThemePreview: PreviewHelper.PreviewHelperData
    ->
    AppScaffold(
        content = settingsImportExportCloudContent
    )
}
