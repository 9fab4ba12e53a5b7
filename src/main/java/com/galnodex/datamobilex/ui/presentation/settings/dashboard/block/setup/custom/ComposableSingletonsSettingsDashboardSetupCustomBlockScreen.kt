package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Fixed block id 1 with the preview view model and state.
 */
internal val lambda_1: @Composable () -> Unit = {
    SettingsDashboardSetupCustomBlockScreen(
        1L,
        getPreviewViewModel(),
        getPreviewScreenState()
    )
}

/**
 * Shown inside AppScaffold.
 */
internal val lambda_2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold { lambda_1() }
}
