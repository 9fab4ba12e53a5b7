/*
 * Renders the doc-view settings list inside AppScaffold for previews, feeding it a preview model
 * and a screen state built around bottomSheetState.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

internal object SettingsDocViewListScreenPreviews {

    val previewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            val model = getPreviewDocViewViewModel()
            val state = getPreviewDocViewScreenState(bottomSheetState)
            // Both are remembered, so scroll position and the scope survive recomposition; the
            // scope is cancelled when this content leaves composition.
            val lazyListState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()

            SettingsDocViewListScreenContent(
                state,
                lazyListState,
                model,
                coroutineScope
            )
        }
    }
}
