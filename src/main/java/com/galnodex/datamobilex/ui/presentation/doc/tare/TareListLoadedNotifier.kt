/*
 * Sends a TareListLoaded event through the view model with the tare list from a filter result and
 * the filter's view, label and current value; unlike DocDetailsLoadedNotifier it adds no fast
 * operations.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocTareFilterDetailsUseCase

class TareListLoadedNotifier(private val impl: DocEnterTareViewModelImpl, private val filterDetails: LoadDocTareFilterDetailsUseCase.Result, private val filterInfo: LoadDocFilterInfoUseCase.Result, private val filter: DMDocFilters) {

    /**
     * Sends the loaded tare list event to the view model.
     */
    suspend fun execute() {
        // The cast assumes the TareList variant; any other Result variant throws
        // ClassCastException and no event is sent.
        impl.sendEvent(DocEnterTareViewModel.Event.ItemsLoading.TareListLoaded(
            (filterDetails as LoadDocTareFilterDetailsUseCase.Result.TareList).list,
            filterView = filterInfo.view,
            filterName = filterInfo.label,
            currentFilterValue = filter
        ))
    }
}
