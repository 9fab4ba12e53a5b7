/*
 * Renders the document filter screen content in USUAL state with isGroupByArtName set, without an
 * AppScaffold, so no toolbar state is supplied.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor

/**
 * Holds the preview helper data as a constructor property and is drawn by calling the instance
 * like a function, since invoke is an operator.
 */
private class DocFilterScreenPreview7Content(private val previewHelperData: PreviewHelper.PreviewHelperData) {
    @Composable
    operator fun invoke() {
        val viewModel =
            getPreviewViewModel(previewHelperData.licenseProvider, previewHelperData.scanManager)
        DocFilterScreenContent(
            state = getPreviewScreenState(
                screenState = DocFilterScreenState.ScreenState.USUAL,
                isGroupByArtName = true,
            ),
            listState = rememberLazyListState(),
            viewModel = viewModel,
            coroutineScope = rememberCoroutineScope(),
            keyboardCursor = rememberKeyboardCursor(),
        )
    }
}
