/*
 * Renders the document filter screen content in its USUAL screen state inside an AppScaffold.
 * Every dependency comes from the preview helper data that the content is called on.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppScaffold

private object DocFilterScreenPreview4 {
    @Composable
    fun PreviewHelper.PreviewHelperData.Content() =
        AppScaffold(
            toolbarState = toolbarState,
        ) {
            // licenseProvider and scanManager resolve against the PreviewHelperData receiver, as
            // toolbarState does above.
            val viewModel = getPreviewViewModel(licenseProvider, scanManager)
            DocFilterScreenContent(
                state = getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL),
                listState = rememberLazyListState(),
                viewModel = viewModel,
                coroutineScope = rememberCoroutineScope(),
                keyboardCursor = rememberKeyboardCursor(),
            )
        }
}
