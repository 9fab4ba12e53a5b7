/*
 * Collects the view model's events and hands each one to the screen state's handleEvent, along
 * with a lambda that routes notification events to handleNotificationEvent using the bottom sheet,
 * resources and bus this collector holds.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

private class NotificationEventCollector(
    private val screenState: CheckKiScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationBus: NotificationBus,
) : FlowCollector<CheckKiViewModel.Event> {
    override suspend fun emit(event: CheckKiViewModel.Event) {
        // handleEvent decides which events reach the lambda; the lambda only adds the dependencies
        // this collector was built with.
        screenState.handleEvent(event) {
            handleNotificationEvent(
                notificationEvent = it,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
            )
        }
    }
}
