/*
 * Closes the filter bottom sheet, then passes a new filter choice to the view model, skipping that
 * call when nothing differs from the current settings.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideAndApplyFilter(
    state: AppBottomSheetState,
    selectedFilter: DMDocFilters,
    currentFilter: DMDocFilters?,
    selectedViewMode: DocFilterViewModeInMix,
    screenState: DocEnterCellScreenState,
    isUseUserFilters: Boolean,
    docInfo: DocInfo,
    viewModel: DocEnterCellViewModel
) {
    state.hide()
    // Any single difference triggers setFilter. For example, the same filter and view mode with
    // isUseUserFilters flipped from false to true still applies.
    if (selectedFilter != currentFilter || selectedViewMode != screenState.viewMode || isUseUserFilters != docInfo.isUseUserFilters) {
        viewModel.setFilter(selectedFilter, selectedViewMode, isUseUserFilters)
    }
}
