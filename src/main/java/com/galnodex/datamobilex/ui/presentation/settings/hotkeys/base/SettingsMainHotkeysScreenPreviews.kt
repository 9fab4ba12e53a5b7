/*
 * Supplies preview content for the main hotkeys screen, with the view model and screen state built
 * by the preview helpers in scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

object SettingsMainHotkeysScreenPreviews {
    // Preview content: the main hotkeys screen inside the app scaffold.
    internal val mainHotkeysScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            val viewModel = getPreviewViewModel()
            val previewScreenState = getPreviewScreenState(bottomSheetState)
            // Both are remembered so they survive preview recomposition, and they are passed to
            // the screen along with the preview state.
            val lazyListState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            SettingsMainHotkeysScreen(previewScreenState, lazyListState, viewModel, coroutineScope)
        }
    }
}
