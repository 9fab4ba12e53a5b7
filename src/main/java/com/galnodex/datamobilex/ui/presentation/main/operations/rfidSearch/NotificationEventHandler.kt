package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Forwards notification events to [handleNotificationEvent].
 */
internal class NotificationEventHandler(
    private val bus: NotificationBus,
    private val provider: ResourcesProvider
) {
    /**
     * Handles notification events.
     *
     * @param event The notification event to process.
     */
    suspend fun handle(event: RfidSearchScreenState.NotificationEvent) {
        // Delegates to the top-level function with the bus and provider fixed at construction.
        handleNotificationEvent(
            event,
            bus,
            provider
        )
    }
}
