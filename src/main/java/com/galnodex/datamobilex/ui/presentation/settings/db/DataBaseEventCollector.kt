/*
 * Collects view model events from a flow and passes each one to screenState.handleEvent together
 * with a callback. The callback forwards the event to handleDataBaseNotificationEvent with the
 * resources provider, notification bus and other-screen component. handleEvent decides whether
 * that callback runs.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreenComponent

import kotlinx.coroutines.flow.FlowCollector

internal class DataBaseEventCollector(
    private val screenState: SettingsDataBaseScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val otherScreenComponent: OtherScreenComponent
) : FlowCollector<SettingsDataBaseViewModel.Event> {
    /**
     * Because emit suspends, the flow does not deliver the next event until handleEvent has
     * returned.
     */
    override suspend fun emit(value: SettingsDataBaseViewModel.Event) {
        screenState.handleEvent(value) { event ->
            handleDataBaseNotificationEvent(
                event = event,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationManager,
                otherScreenComponent = otherScreenComponent
            )
        }
    }
}
