/*
 * Builds previews of the system data exchange settings screen for the LOCAL, FTP and YA_DISK
 * exchange types. Each preview is built from a preview view model and a state of that type. Every
 * screen lambda has a matching preview that only places it inside AppScaffold.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

internal object SystemDataExchangeSettingsScreenPreviews {
    /**
     * Neither the view model nor the state is remembered, so both are made anew on each
     * composition of this lambda.
     */
    val localScreen: @Composable () -> Unit = {
        val viewModel = getPreviewViewModel()
        val state = getPreviewScreenState(SystemDataExchangeType.LOCAL)

        SystemDataExchangeSettingsScreen(viewModel, state)
    }

    /**
     * The PreviewHelperData receiver is not read here; localScreen is only placed inside
     * AppScaffold.
     */
    val localPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(
            content = localScreen
        )
    }

    /**
     * Same as localScreen, but with FTP state.
     */
    val ftpScreen: @Composable () -> Unit = {
        val viewModel = getPreviewViewModel()
        val state = getPreviewScreenState(SystemDataExchangeType.FTP)

        SystemDataExchangeSettingsScreen(viewModel, state)
    }

    /**
     * Places ftpScreen in AppScaffold, as localPreview does for localScreen.
     */
    val ftpPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(
            content = ftpScreen
        )
    }

    /**
     * Same as localScreen, but with YA_DISK state.
     */
    val yaDiskScreen: @Composable () -> Unit = {
        val viewModel = getPreviewViewModel()
        val state = getPreviewScreenState(SystemDataExchangeType.YA_DISK)

        SystemDataExchangeSettingsScreen(viewModel, state)
    }

    /**
     * Places yaDiskScreen in AppScaffold in the same way.
     */
    val yaDiskPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(
            content = yaDiskScreen
        )
    }
}
