/*
 * Drives the clear-doc flow through ClearDoc events: a confirmation request when unconfirmed,
 * otherwise Loading followed by Failed or Cleared.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.core.functional.Either

/**
 * Выполнить полную очистку документа. Предварительно можно потребовать подтверждения.
 *
 * @param isConfirmed - признак подтверждения
 */
internal suspend fun DocHeadViewModelImpl.runClearDoc(isConfirmed: Boolean) {
    if (!isConfirmed) {
        sendEvent(DocHeadViewModel.Event.ClearDoc.ConfirmRequired)
        return
    }

    sendEvent(DocHeadViewModel.Event.ClearDoc.Loading)

    val either = withIo {
        clearDocRequest()
    }
    if (either is Either.Left) {
        sendEvent(DocHeadViewModel.Event.ClearDoc.Failed(either.a))
    }
    if (either is Either.Right) {
        // Set before Cleared is sent, so the flag is already true when observers react.
        docWasCleared = true
        sendEvent(DocHeadViewModel.Event.ClearDoc.Cleared)
    }
}
