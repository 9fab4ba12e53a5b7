package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Each lambda of type () -> Unit renders the settings screen for one exchange type, and each
 * receiver lambda wraps it in AppScaffold.
 */
internal object ComposableSingletonsSystemDataExchangeSettingsScreenKt {
    /**
     * The cast throws if getPreviewViewModel returns anything other than
     * SystemDataExchangeSettingsViewModel.
     */
    val lambda1: @Composable () -> Unit = {
        val viewModel = getPreviewViewModel() as SystemDataExchangeSettingsViewModel
        val state = getPreviewScreenState(SystemDataExchangeType.LOCAL)

        SystemDataExchangeSettingsScreen(viewModel, state)
    }

    /**
     * The PreviewHelperData receiver is not read here; lambda1 is only placed inside AppScaffold.
     */
    val lambda2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(
            content = lambda1
        )
    }

    /**
     * Same as lambda1, but with FTP state.
     */
    val lambda3: @Composable () -> Unit = {
        val viewModel = getPreviewViewModel() as SystemDataExchangeSettingsViewModel
        val state = getPreviewScreenState(SystemDataExchangeType.FTP)

        SystemDataExchangeSettingsScreen(viewModel, state)
    }

    val lambda4: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(
            content = lambda3
        )
    }

    /**
     * Same as lambda1, but with YA_DISK state.
     */
    val lambda5: @Composable () -> Unit = {
        val viewModel = getPreviewViewModel() as SystemDataExchangeSettingsViewModel
        val state = getPreviewScreenState(SystemDataExchangeType.YA_DISK)

        SystemDataExchangeSettingsScreen(viewModel, state)
    }

    val lambda6: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(
            content = lambda5
        )
    }
}
