/*
 * Turns a failure from unloading updated arts into a general Error event for the view.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event

suspend fun DocViewModelImpl.unloadUpdatedArtsError(failure: Failure) {
    sendEvent(
        Event.Error(failure)
    )
}
