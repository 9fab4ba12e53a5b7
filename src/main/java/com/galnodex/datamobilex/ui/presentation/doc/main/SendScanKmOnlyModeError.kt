/*
 * Reports a scan-KM-only-mode failure to the screen as a plain Error event.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure

suspend fun DocViewModelImpl.sendScanKmOnlyModeError(failure: Failure) {
    sendEvent(DocViewModel.Event.Error(failure))
}
