/*
 * Applies choices from the filter selection sheet: hides the sheet, then in one coroutine updates
 * the view model's filter and reports both checkbox states through callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectFilterSheetHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val currentFilter: DMDocFilters?,
    private val viewModel: DocFilterViewModel,
    private val onFastScanChecked: (isChecked: Boolean) -> Unit,
    private val onUseUserFiltersChecked: (isChecked: Boolean) -> Unit
) {

    operator fun invoke(
        selectedFilter: DMDocFilters,
        isFastScanChecked: Boolean,
        isUseUserFilters: Boolean
    ) {
        scope.launch {
            bottomSheetState.hide()
            // currentFilter is fixed at construction. Picking the same filter skips setFilter,
            // while a null currentFilter always differs.
            if (selectedFilter != currentFilter) {
                viewModel.setFilter(selectedFilter)
            }
            // Both callbacks run on every selection, even when the filter is unchanged.
            onFastScanChecked(isFastScanChecked)
            onUseUserFiltersChecked(isUseUserFilters)
        }
    }
}
