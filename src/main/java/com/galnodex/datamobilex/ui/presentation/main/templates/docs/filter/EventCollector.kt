/*
 * Routes each view model event into the screen state, which handles it and passes notification
 * events on to a handler built over the bus, navigator and resources.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for all events emitted by [DocumentsFilterViewModel].
 * Delegates the handling to a specific variants of [DocumentsFilterViewModel.Event].
 */
internal class EventCollector(
    private val screenState: DocumentsFilterScreenState,
    private val notificationBus: NotificationBus,
    private val navigator: Navigator,
    private val resourcesProvider: ResourcesProvider,
) : FlowCollector<DocumentsFilterViewModel.Event> {
    override suspend fun emit(value: DocumentsFilterViewModel.Event) {
        // A new NotificationEventHandler is created for every emitted event; it holds only the
        // three injected dependencies, so nothing carries over between events.
        screenState.handleEvent(
            value,
            NotificationEventHandler(
                notificationBus = notificationBus,
                navigator = navigator,
                resourcesProvider = resourcesProvider,
            )
        )
    }
}
