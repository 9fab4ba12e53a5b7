/*
 * Renders the document filter screen content inside an AppScaffold in USUAL state and FAST_SCAN
 * mode with no document details. It is the counterpart of the FAST_SCAN preview that passes
 * details with an article.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppScaffold

private object DocFilterScreenPreview6 {
    @Composable
    fun PreviewHelper.PreviewHelperData.Content() =
        AppScaffold(
            toolbarState = toolbarState,
        ) {
            val viewModel = getPreviewViewModel(licenseProvider, scanManager)
            // Passing details = null drives the content down its null-details path, while toolbar,
            // license provider and scan manager still come from the PreviewHelperData receiver.
            DocFilterScreenContent(
                state = getPreviewScreenState(
                    screenState = DocFilterScreenState.ScreenState.USUAL,
                    mode = DocFilterScreenState.Mode.FAST_SCAN,
                    details = null,
                ),
                listState = rememberLazyListState(),
                viewModel = viewModel,
                coroutineScope = rememberCoroutineScope(),
                keyboardCursor = rememberKeyboardCursor(),
            )
        }
}
