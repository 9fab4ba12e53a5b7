/*
 * Feeds view-model events into the screen state. Each emitted event goes to handleEvent together
 * with a handler that forwards notification events to the notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.flow.FlowCollector

internal class ScreenEventCollector(
    private val screenState: SettingsDocViewListScreenState,
    private val notificationManager: NotificationBus
) : FlowCollector<SettingsDocViewListViewModel.Event> {
    override suspend fun emit(value: SettingsDocViewListViewModel.Event) {
        // A new NotificationEventHandler is created for every emitted event.
        screenState.handleEvent(value, NotificationEventHandler(notificationManager))
    }
}
