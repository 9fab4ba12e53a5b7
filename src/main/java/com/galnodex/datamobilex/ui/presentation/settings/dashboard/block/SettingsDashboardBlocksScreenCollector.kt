package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for Settings Dashboard Blocks Screen events.
 *
 * Collects events from [SettingsDashboardBlocksViewModel] and forwards them to
 * [SettingsDashboardBlocksScreenState] for processing.
 *
 * @property screenState The screen state to forward events to.
 * @property notificationBus The notification bus passed to the notification event handler.
 * @property resourcesProvider The resources provider passed to the notification event handler.
 */
internal class SettingsDashboardBlocksScreenCollector(
    private val screenState: SettingsDashboardBlocksScreenState,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : FlowCollector<SettingsDashboardBlocksViewModel.Event> {

    /**
     * Collects an event and handles it.
     *
     * @param value The event to collect.
     */
    override suspend fun emit(value: SettingsDashboardBlocksViewModel.Event) {
        // The screen state decides which events reach the lambda. Any it passes on go to
        // handleNotificationEvent together with this collector's notification bus and resources
        // provider, so the screen state's call never takes those two dependencies.
        screenState.handleEvent(value) { event ->
            handleNotificationEvent(
                notificationEvent = event,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider
            )
        }
    }
}
