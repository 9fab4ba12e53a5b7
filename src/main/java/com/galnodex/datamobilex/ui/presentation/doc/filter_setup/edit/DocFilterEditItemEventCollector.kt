/*
 * Consumes the event flow of the filter item edit view model. A Complete event closes the screen
 * by navigating up with the edited filter item as the result. Every other event is handed to the
 * screen state, and any notification that handling produces is routed to the notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

internal class DocFilterEditItemEventCollector(
    private val navigator: Navigator,
    private val screenState: DocFilterEditItemScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationBus: NotificationBus,
) : FlowCollector<DocFilterEditItemViewModel.Event> {

    override suspend fun emit(event: DocFilterEditItemViewModel.Event) {
        when (event) {
            is DocFilterEditItemViewModel.Event.Complete -> {
                // The result carries the item taken from the event, and isSuccess is always true
                // on this path.
                navigator.navigateUp(
                    NavigatorResult.EditDocFilterItem(
                        docFilterItem = event.docFilterItem, isSuccess = true
                    )
                )
            }

            else -> screenState.handleEvent(
                event,
                notificationEvent = { handleNotificationEvents(it, resourcesProvider, notificationBus) },
            )
        }
    }

}
