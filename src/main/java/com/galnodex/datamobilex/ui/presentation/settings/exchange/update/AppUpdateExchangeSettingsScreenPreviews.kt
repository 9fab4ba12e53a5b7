package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Preview content of the settings screen for each exchange type, wrapped in the app scaffold.
object AppUpdateExchangeSettingsScreenPreviews {
    /**
     * The three previews differ only in the exchange type passed to the preview screen state:
     * LOCAL here, FTP and YA_DISK below.
     */
    internal val localScreen: @Composable () -> Unit = @Composable {
        AppUpdateExchangeSettingsScreen(
            getPreviewViewModel(),
            getPreviewScreenState(AppUpdateExchangeType.LOCAL)
        )
    }

    /**
     * Receiver-typed so PreviewHelper data is in scope; it shows localScreen inside AppScaffold,
     * as each following preview does for the screen above it.
     */
    internal val localPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = @Composable {
        AppScaffold(content = localScreen)
    }

    internal val ftpScreen: @Composable () -> Unit = @Composable {
        AppUpdateExchangeSettingsScreen(
            getPreviewViewModel(),
            getPreviewScreenState(AppUpdateExchangeType.FTP)
        )
    }

    internal val ftpPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = @Composable {
        AppScaffold(content = ftpScreen)
    }

    internal val yaDiskScreen: @Composable () -> Unit = @Composable {
        AppUpdateExchangeSettingsScreen(
            getPreviewViewModel(),
            getPreviewScreenState(AppUpdateExchangeType.YA_DISK)
        )
    }

    internal val yaDiskPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = @Composable {
        AppScaffold(content = yaDiskScreen)
    }
}
