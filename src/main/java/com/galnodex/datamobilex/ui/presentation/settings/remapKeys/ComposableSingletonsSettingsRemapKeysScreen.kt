package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsSettingsRemapKeysScreen {
    internal val lambda1: @Composable () -> Unit =
        {
            SettingsRemapKeysScreen(getPreviewViewModel())
        }

    /**
     * lambda1 is declared above, so it is already set when this value is built.
     */
    internal val lambda2: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        {
            AppScaffold(
                content = lambda1,
            )
        }
}
