/*
 * Renders the filter sheet preview using the receiver's resourcesProvider. A single remembered
 * grid state links the titled wrapper's scrollState with the grid inside the filter content, so
 * both follow one scroll position.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent

// Preview content: cell filter bottom sheet inside the app bottom sheet.
internal val DocFilterSheetPreview2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    val lazyListState = rememberLazyGridState()
    AppBottomSheetContent {
        // The wrapper gets the same state object the content scrolls, so the wrapper sees the
        // content's scroll offset.
        TitleBottomSheetContent(
            scrollState = lazyListState,
            title = "Фильтры",
        ) {
            // The mode is fixed to SELECTED with the CELLS view, and both callbacks are empty, so
            // the preview never reacts to input.
            DocFilterSelectFilterForCellBottomSheetContent(
                resourcesProvider,
                lazyListState,
                DMDocFilters.SELECTED,
                true,
                DocFilterViewModeInMix.CELLS,
                3,
                true,
                { _, _, _ -> },
                {},
            )
        }
    }
}
