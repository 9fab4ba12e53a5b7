/*
 * Supplies Compose preview bodies for the dashboard blocks settings screen, fed by a preview view
 * model and preview screen state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * The themed preview below reuses this lambda as its scaffold content.
 */
internal val dashboardBlocksScreenPreviewContent: @Composable () -> Unit = {
    SettingsDashboardBlocksScreen(
        model = getPreviewViewModel(),
        state = getPreviewScreenState()
    )
}

// Themed preview body: the screen shown inside the app scaffold
internal val appThemeDashboardBlocksPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(content = dashboardBlocksScreenPreviewContent)
}
