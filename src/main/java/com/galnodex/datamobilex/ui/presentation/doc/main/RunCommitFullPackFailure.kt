/*
 * Turns a full-pack commit failure into an event sent by the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure

/**
 * Sends [DocViewModel.Event.CommitFullPack.Fail] for the given failure.
 */
internal suspend fun DocViewModelImpl.showCommitFullPackFailure(failure: Failure) {
    sendEvent(DocViewModel.Event.CommitFullPack.Fail(failure = failure))
}
