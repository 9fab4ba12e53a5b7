/*
 * Defines two composable preview lambdas that each render RfidSearchScreen inside a preview-mode
 * AppScaffold, differing only in the screen state they pass.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * The Empty state passes no art or signal strength, so those parameters fall back to the defaults
 * of rememberRfidSearchScreenState.
 */
val previewEmptyScreen: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(
        isPreview = true
    ) {
        RfidSearchScreen(
            model = getPreviewViewModel(),
            state = rememberRfidSearchScreenState(
                state = RfidSearchScreenState.ScreenState.Empty
            ),
        )
    }
}

/**
 * The Content state is given preview art and a signal strength of 1, and it is the only preview
 * here that supplies these values.
 */
val previewContentScreen: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(
        isPreview = true
    ) {
        RfidSearchScreen(
            model = getPreviewViewModel(),
            state = rememberRfidSearchScreenState(
                state = RfidSearchScreenState.ScreenState.Content,
                art = getPreviewArt(),
                signalStrength = 1
            ),
        )
    }
}
