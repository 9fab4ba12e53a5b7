package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.core.exception.Failure

class ItemsLoadingFailureNotifier(private val impl: DocEnterTareViewModelImpl, private val failure: Failure) {

    /**
     * Sends the items loading failure event to the view model.
     */
    suspend fun execute() {
        // The failure is forwarded unchanged inside an ItemsLoading.Fail event.
        impl.sendEvent(DocEnterTareViewModel.Event.ItemsLoading.Fail(failure))
    }
}
