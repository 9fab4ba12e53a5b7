/*
 * Collects CreateDocViewModel events and forwards each one to handleViewModelEvent, along with the
 * notification bus, navigator, resources provider and screen state fixed at construction.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelEventCollector(
    private val notificationBus: NotificationBus,
    private val navigator: Navigator,
    private val resourcesProvider: ResourcesProvider,
    private val screenState: CreateDocScreenState,
) : FlowCollector<CreateDocViewModel.Event> {
    override suspend fun emit(value: CreateDocViewModel.Event) {
        // Events are non-null, so every emission is forwarded. The collecting flow takes the next
        // event only after handleViewModelEvent returns.
        handleViewModelEvent(value, notificationBus, navigator, resourcesProvider, screenState)
    }
}
