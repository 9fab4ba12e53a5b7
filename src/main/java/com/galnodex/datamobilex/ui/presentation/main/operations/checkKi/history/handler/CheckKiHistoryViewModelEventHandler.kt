/*
 * Translates ViewModel clear-history events into the matching screen notification events. Each one
 * is handed to a suspend callback supplied by the caller, which keeps ViewModel event types apart
 * from the code that shows notifications.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryEvent
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryScreenState
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryViewModel

/**
 * Handler of [CheckKiHistoryViewModel.Event] events.
 */
class CheckKiHistoryViewModelEventHandler(
    private val screenState: CheckKiHistoryScreenState
) {

    suspend fun handle(
        event: CheckKiHistoryViewModel.Event,
        onNotificationEvent: suspend (CheckKiHistoryEvent.Notification) -> Unit
    ) {
        // Each of the four ClearHistory outcomes maps to the notification of the same name. Failed
        // passes its failure object through unchanged, and the other three are referenced without
        // any data.
        when (event) {
            is CheckKiHistoryViewModel.Event.ClearHistory.Failed ->
                onNotificationEvent(CheckKiHistoryEvent.Notification.ClearHistory.Failed(event.failure))
            is CheckKiHistoryViewModel.Event.ClearHistory.InProcess ->
                onNotificationEvent(CheckKiHistoryEvent.Notification.ClearHistory.InProcess)
            is CheckKiHistoryViewModel.Event.ClearHistory.Success ->
                onNotificationEvent(CheckKiHistoryEvent.Notification.ClearHistory.Success)
            is CheckKiHistoryViewModel.Event.ClearHistory.Finished ->
                onNotificationEvent(CheckKiHistoryEvent.Notification.ClearHistory.Finished)
        }
    }


}
