/*
 * Forwards a photo-capture failure to the UI as a TakePhoto.Fail event.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure

internal suspend fun DocViewModelImpl.showTakePhotoFailure(failure: Failure) {
    sendEvent(DocViewModel.Event.TakePhoto.Fail(failure))
}
