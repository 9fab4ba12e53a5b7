package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Preview content of the settings screen for each exchange type, wrapped in the app scaffold.
object ComposableSingletonsAppUpdateExchangeSettingsScreenKt {
    /**
     * The three previews differ only in the exchange type passed to the preview screen state:
     * LOCAL here, FTP and YA_DISK below.
     */
    internal val lambda_1: @Composable () -> Unit = @Composable {
        AppUpdateExchangeSettingsScreen(
            getPreviewViewModel(),
            getPreviewScreenState(AppUpdateExchangeType.LOCAL)
        )
    }

    /**
     * Receiver-typed so PreviewHelper data is in scope; it shows lambda_1's LOCAL screen inside
     * AppScaffold, as each following even-numbered lambda does for its predecessor.
     */
    internal val lambda_2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = @Composable {
        AppScaffold(content = lambda_1)
    }

    internal val lambda_3: @Composable () -> Unit = @Composable {
        AppUpdateExchangeSettingsScreen(
            getPreviewViewModel(),
            getPreviewScreenState(AppUpdateExchangeType.FTP)
        )
    }

    internal val lambda_4: @Composable PreviewHelper.PreviewHelperData.() -> Unit = @Composable {
        AppScaffold(content = lambda_3)
    }

    internal val lambda_5: @Composable () -> Unit = @Composable {
        AppUpdateExchangeSettingsScreen(
            getPreviewViewModel(),
            getPreviewScreenState(AppUpdateExchangeType.YA_DISK)
        )
    }

    internal val lambda_6: @Composable PreviewHelper.PreviewHelperData.() -> Unit = @Composable {
        AppScaffold(content = lambda_5)
    }
}
