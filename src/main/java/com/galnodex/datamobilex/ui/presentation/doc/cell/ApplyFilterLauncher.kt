/*
 * Turns the filter sheet's confirm action into a plain three-argument function object the UI can
 * call. Each call launches a coroutine in the given scope and returns at once; that coroutine
 * hides the bottom sheet and then applies the filter only if something changed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * currentFilter and docInfo are fixed at construction, so a launcher built before a filter change
 * keeps comparing against those older values until it is recreated.
 */
internal class ApplyFilterLauncher(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val currentFilter: DMDocFilters?,
    private val screenState: DocEnterCellScreenState,
    private val docInfo: DocInfo,
    private val viewModel: DocEnterCellViewModel
) : (DMDocFilters, DocFilterViewModeInMix, Boolean) -> Unit {
    override fun invoke(selectedFilter: DMDocFilters, selectedViewMode: DocFilterViewModeInMix, isUseUserFilters: Boolean) {
        coroutineScope.launch {
            hideAndApplyFilter(bottomSheetState, selectedFilter, currentFilter, selectedViewMode, screenState, isUseUserFilters, docInfo, viewModel)
        }
    }
}
