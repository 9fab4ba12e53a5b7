/*
 * Wraps the top-level handleNotificationEvent function as a suspend function object, so the screen
 * state can receive it as the handler for its notification events.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Handler for all variants [DocumentsFilterScreenState.NotificationEvent].
 */
internal class NotificationEventHandler(
    private val notificationBus: NotificationBus,
    private val navigator: Navigator,
    private val resourcesProvider: ResourcesProvider,
) : suspend (DocumentsFilterScreenState.NotificationEvent) -> Unit {
    override suspend fun invoke(event: DocumentsFilterScreenState.NotificationEvent) {
        // Suspends until handleNotificationEvent returns, using the bus, navigator and resources
        // given at construction.
        handleNotificationEvent(event, notificationBus, navigator, resourcesProvider)
    }
}
