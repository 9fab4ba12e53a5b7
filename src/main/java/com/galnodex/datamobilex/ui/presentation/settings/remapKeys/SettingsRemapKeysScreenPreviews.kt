package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Suppress("ktlint:standard:function-naming")
object SettingsRemapKeysScreenPreviews {
    internal val remapKeysScreen: @Composable () -> Unit =
        {
            SettingsRemapKeysScreen(getPreviewViewModel())
        }

    /**
     * remapKeysScreen is declared above, so it is already set when this value is built.
     */
    internal val remapKeysScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        {
            AppScaffold(
                content = remapKeysScreen,
            )
        }
}
