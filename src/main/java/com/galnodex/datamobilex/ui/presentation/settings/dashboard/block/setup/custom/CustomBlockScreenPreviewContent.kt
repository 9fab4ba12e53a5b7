/*
 * Holds composable preview lambdas for the custom block setup screen, built from id 1L plus
 * preview view model and state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

internal val customBlockScreenPreviewContent: @Composable () -> Unit = {
    SettingsDashboardSetupCustomBlockScreen(
        1L,
        getPreviewViewModel(),
        getPreviewScreenState()
    )
}

/**
 * Runs with PreviewHelperData as receiver and wraps the content in AppScaffold.
 */
internal val customBlockScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold { customBlockScreenPreviewContent() }
}
