/*
 * Wraps a loaded doc-details filter result in a DocDetailsLoaded event and sends it through the
 * view model, with the filter's view, label, current filter value and the fast operations the view
 * model returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocTareFilterDetailsUseCase

class DocDetailsLoadedNotifier(private val impl: DocEnterTareViewModelImpl,
                               private val filterDetails: LoadDocTareFilterDetailsUseCase.Result,
                               private val filterInfo: LoadDocFilterInfoUseCase.Result,
                               private val filter: DMDocFilters
) {

    /**
     * Sends the loaded doc details event to the view model.
     */
    suspend fun execute() {
        // The cast assumes filterDetails is the DocDetailsList variant; any other Result variant
        // throws ClassCastException here, before any event is sent.
        impl.sendEvent(DocEnterTareViewModel.Event.ItemsLoading.DocDetailsLoaded(
            (filterDetails as LoadDocTareFilterDetailsUseCase.Result.DocDetailsList).list,
            filterView = filterInfo.view,
            filterName = filterInfo.label,
            currentFilterValue = filter,
            fastOperations = impl.getDocDetailCardFastOperations()
        ))
    }
}
