/*
 * Hides the bottom sheet, then compares the chosen filter, view mode and user-filter flag with the
 * current ones, and calls setFilter only when at least one differs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class HideSheetAndApplyFilter(
    private val bottomSheetState: AppBottomSheetState,
    private val selectedFilter: DMDocFilters,
    private val currentFilter: DMDocFilters,
    private val selectedViewMode: DocFilterViewModeInMix,
    private val screenState: DocEnterTareScreenState,
    private val isUseUserFilters: Boolean,
    private val docInfo: DocInfo,
    private val viewModel: DocEnterTareViewModel,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()

        // Example: the same filter and flag but a new view mode make this true, and setFilter gets
        // all three values; if all three match, the view model is not touched.
        val shouldApply =
            selectedFilter != currentFilter ||
                selectedViewMode != screenState.viewMode ||
                isUseUserFilters != docInfo.isUseUserFilters
        if (shouldApply) {
            viewModel.setFilter(selectedFilter, selectedViewMode, isUseUserFilters)
        }
    }
}
