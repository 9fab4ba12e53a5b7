/*
 * Routes view model events to the screen. A CommitStep event becomes a CommitStep screen action
 * and a Fail event becomes a Fail notification, each delivered through a suspend callback supplied
 * by the caller; any other event is ignored. The handler keeps no state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler

import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkScreenAction
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkScreenEvent
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkViewModel

class DocConfirmMarkViewModelEventHandler {
    suspend fun handle(
        event: DocConfirmMarkViewModel.Event,
        onScreenAction: suspend (DocConfirmMarkScreenAction) -> Unit,
        onNotificationEvent: suspend (DocConfirmMarkScreenEvent.Notification) -> Unit,
    ) {
        when (event) {
            is DocConfirmMarkViewModel.Event.CommitStep -> {
                // Arguments are positional, so they follow the screen action's parameter order,
                // not the event's field order.
                onScreenAction(DocConfirmMarkScreenAction.CommitStep(event.barcodeArgs, event.scanInfo, event.docDetails, event.collectDetails))
            }
            is DocConfirmMarkViewModel.Event.Fail -> { onNotificationEvent(DocConfirmMarkScreenEvent.Notification.Fail(event.failure)) }
            else -> Unit
        }
    }
}
