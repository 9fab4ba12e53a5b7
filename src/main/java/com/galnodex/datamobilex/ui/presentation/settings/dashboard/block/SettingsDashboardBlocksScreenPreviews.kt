package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Both casts throw ClassCastException when rendering if the preview objects are not these screen
 * types.
 */
internal val dashboardBlocksScreenPreviewContent: @Composable () -> Unit = {
    SettingsDashboardBlocksScreen(
        model = getPreviewViewModel() as SettingsDashboardBlocksViewModel,
        state = getPreviewScreenState() as SettingsDashboardBlocksScreenState
    )
}

// Themed preview body: the screen shown inside the app scaffold
internal val appThemeDashboardBlocksPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(content = dashboardBlocksScreenPreviewContent)
}
