/*
 * Routes each collected view model event into the screen state's handleEvent, pairing it with a
 * notification handler built from the bus and resources.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsAppProfilesEventCollector(
    private val screenState: SettingsAppProfilesScreenState,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : FlowCollector<SettingsAppProfilesViewModel.Event> {

    override suspend fun emit(value: SettingsAppProfilesViewModel.Event) {
        // Because emit suspends until handleEvent returns, the next event is not delivered before
        // this one finishes; a fresh SettingsAppProfilesNotificationHandler is built for every
        // event.
        screenState.handleEvent(
            event = value,
            notificationEvent = SettingsAppProfilesNotificationHandler(
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider
            )
        )
    }
}
