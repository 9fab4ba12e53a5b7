/*
 * Renders the document filter screen content inside an AppScaffold in USUAL state and FAST_SCAN
 * mode, with details holding an article that has a long name. Toolbar state, license provider and
 * scan manager come from the PreviewHelperData receiver. List state, coroutine scope and keyboard
 * cursor are remembered in this composition.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppScaffold

private object DocFilterScreenPreview5 {
    @Composable
    fun PreviewHelper.PreviewHelperData.Content() =
        AppScaffold(
            toolbarState = toolbarState,
        ) {
            val viewModel = getPreviewViewModel(licenseProvider, scanManager)
            DocFilterScreenContent(
                state = getPreviewScreenState(
                    screenState = DocFilterScreenState.ScreenState.USUAL,
                    mode = DocFilterScreenState.Mode.FAST_SCAN,
                    details = DocDetails().apply {
                        // Details and its article are built with apply, which sets only the
                        // article name and leaves every other property as the constructor made it.
                        art = Art().apply {
                            name = "Большая, вкусная, сочная, красивая, жирная сосиска"
                        }
                    }
                ),
                listState = rememberLazyListState(),
                viewModel = viewModel,
                coroutineScope = rememberCoroutineScope(),
                keyboardCursor = rememberKeyboardCursor(),
            )
        }
}
