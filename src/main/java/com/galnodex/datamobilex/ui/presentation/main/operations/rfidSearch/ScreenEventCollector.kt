package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects screen events from the ViewModel and passes them to the screen state,
 * with notification events handled by [NotificationEventHandler].
 */
internal class ScreenEventCollector(
    private val screenState: RfidSearchScreenState,
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
) : FlowCollector<RfidSearchViewModel.Event> {
    override suspend fun emit(value: RfidSearchViewModel.Event) {
        // A new handler is built for every event; it holds only the bus and provider, so no state
        // carries between events.
        val handler = NotificationEventHandler(
            bus = notificationManager,
            provider = resourcesProvider,
        )
        // Notification events reach the handler through this callback.
        screenState.handleEvent(value, handler::handle)
    }
}
