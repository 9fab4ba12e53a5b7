/*
 * Flow collector that passes each view-model event to the screen state, which applies it. Any
 * notification event the state produces is handled with the resources provider, notification bus
 * and navigator held by this collector.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

private class DocFilterEventCollector(
    private val screenState: DocFilterSetupScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val navigator: Navigator,
) : FlowCollector<DocFilterSetupViewModel.Event> {
    override suspend fun emit(event: DocFilterSetupViewModel.Event) {
        // The lambda captures this collector's dependencies, so the screen state needs no access
        // to them itself.
        screenState.handleEvent(
            event,
            notificationEvent = { notificationEvent ->
                handleNotificationEvent(
                    event = notificationEvent,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationManager,
                    navigator = navigator
                )
            }
        )
    }
}
