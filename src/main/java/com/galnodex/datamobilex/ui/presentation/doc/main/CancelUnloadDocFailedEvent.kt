/*
 * Emits an UnloadDoc.Failed event carrying the current document and the given failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure

/**
 * Отправляет событие неуспешной выгрузки документа.
 */
internal suspend fun DocViewModelImpl.cancelUnloadDocFailed(
    failure: Failure
) {
    sendEvent(DocViewModel.Event.UnloadDoc.Failed(doc, failure))
}
