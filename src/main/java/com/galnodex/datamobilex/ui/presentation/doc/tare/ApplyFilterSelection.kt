/*
 * Turns a filter-sheet choice into a non-suspending callback: each call launches a coroutine in
 * scope that hides the sheet and then, through HideSheetAndApplyFilter, passes the choice to the
 * view model only if something changed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * currentFilter is captured once, when this object is built, and is the value every later choice
 * is compared against.
 */
internal class ApplyFilterSelection(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val currentFilter: DMDocFilters,
    private val screenState: DocEnterTareScreenState,
    private val docInfo: DocInfo,
    private val viewModel: DocEnterTareViewModel,
) : (DMDocFilters, DocFilterViewModeInMix, Boolean) -> Unit {

    override fun invoke(
        selectedFilter: DMDocFilters,
        selectedViewMode: DocFilterViewModeInMix,
        isUseUserFilters: Boolean,
    ) {
        // launch returns at once, so the caller never blocks; hiding the sheet and then setting
        // the filter happen in order inside the coroutine.
        scope.launch {
            HideSheetAndApplyFilter(
                bottomSheetState = bottomSheetState,
                selectedFilter = selectedFilter,
                currentFilter = currentFilter,
                selectedViewMode = selectedViewMode,
                screenState = screenState,
                isUseUserFilters = isUseUserFilters,
                docInfo = docInfo,
                viewModel = viewModel,
            ).invoke()
        }
    }
}
