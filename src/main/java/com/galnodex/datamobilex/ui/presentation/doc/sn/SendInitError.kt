/*
 * Wraps a failure from initialization in an Error event and emits it through sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.core.exception.Failure

internal suspend fun DocEnterSnViewModelImpl.sendInitError(failure: Failure) =
    sendEvent(DocEnterSnViewModel.Event.Error(failure))
