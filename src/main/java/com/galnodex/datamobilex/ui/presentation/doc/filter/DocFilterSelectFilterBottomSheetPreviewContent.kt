/*
 * Shows the filter-selection bottom sheet inside a titled sheet, filled with fixed sample values;
 * an instance is called like a composable function through invoke.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent

internal class DocFilterSelectFilterBottomSheetPreviewContent(private val lazyListState: LazyGridState, private val previewData: PreviewHelper.PreviewHelperData) {
    @Composable
    operator fun invoke() {
        // The same LazyGridState goes to the sheet as scrollState and to the content below, so the
        // title and the grid follow one scroll position.
        TitleBottomSheetContent(
            title = "Фильтры",
            scrollState = lazyListState,
        ) {
            // Uses an empty Doc, the SELECTED filter, a count of 3, every flag on and no-op
            // callbacks, so taps in the preview do nothing.
            DocFilterSelectFilterBottomSheetContent(
                doc = Doc(),
                resourcesProvider = previewData.resourcesProvider,
                lazyListState = lazyListState,
                currentFilter = DMDocFilters.SELECTED,
                countFilterItems = 3,
                isFastScanEnabled = true,
                isUseUserFiltersEnabled = true,
                isUsePackConditionVisible = true,
                isUsePackConditionEnabled = true,
                onUsePackConditionChanged = {},
                onCommit = { _, _, _ -> },
                onSetupFilterClicked = {},
            )
        }
    }
}
