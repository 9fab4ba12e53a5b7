package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Shows preview 1 inside AppScaffold, so the layout is checked within the app frame.
 */
internal val settingsImportExportScreenPreview2 = @Composable {
        appThemePreview: PreviewHelper.PreviewHelperData
    ->
    AppScaffold(
        content = settingsImportExportScreenPreview1
    )
}
