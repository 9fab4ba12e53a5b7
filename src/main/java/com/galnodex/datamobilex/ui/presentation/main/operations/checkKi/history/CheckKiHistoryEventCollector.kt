/*
 * Acts as a FlowCollector for CheckKiHistoryViewModel events and passes each emitted event
 * straight to the view-model event handler. The notification handler's handle method goes along as
 * a bound function reference, so this collector holds no state of its own.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.CheckKiHistoryNotificationHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.CheckKiHistoryViewModelEventHandler
import kotlinx.coroutines.flow.FlowCollector

/**
 * [CheckKiHistoryViewModel] event collector, which handles any [CheckKiHistoryViewModel.Event] events.
 */
internal class CheckKiHistoryEventCollector(
    private val viewModelEventHandler: CheckKiHistoryViewModelEventHandler,
    private val notificationEventHandler: CheckKiHistoryNotificationHandler,
) : FlowCollector<CheckKiHistoryViewModel.Event> {

    /**
     * Whatever the handler's handle returns is also what emit returns, since emit is written as an
     * expression body.
     */
    override suspend fun emit(value: CheckKiHistoryViewModel.Event) =
        viewModelEventHandler.handle(value, notificationEventHandler::handle)
}
