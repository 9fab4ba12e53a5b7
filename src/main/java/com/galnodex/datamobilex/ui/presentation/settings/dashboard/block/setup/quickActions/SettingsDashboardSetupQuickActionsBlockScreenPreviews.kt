/*
 * Holds preview content for the quick-actions block setup screen. One lambda renders the screen
 * with preview model and state, and the other wraps that lambda in AppScaffold.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Composable lambdas used by the screen preview.
internal object SettingsDashboardSetupQuickActionsBlockScreenPreviews {
    internal val quickActionsBlockScreen: @Composable () -> Unit = {
        SettingsDashboardSetupQuickActionsBlockScreen(
            model = getPreviewViewModel(),
            state = getPreviewScreenState()
        )
    }

    /**
     * The PreviewHelperData receiver is not used in the body.
     */
    internal val quickActionsBlockScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(content = quickActionsBlockScreen)
    }
}
