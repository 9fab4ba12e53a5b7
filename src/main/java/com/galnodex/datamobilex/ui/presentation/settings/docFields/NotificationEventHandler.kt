/*
 * Suspending callable that, on each call, passes the given notification event and the stored
 * notification bus to handleNotificationEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.ui.base.view.NotificationBus

internal class NotificationEventHandler(
    private val notificationManager: NotificationBus
) : suspend (SettingsDocViewListScreenState.NotificationEvent) -> Unit {
    override suspend fun invoke(event: SettingsDocViewListScreenState.NotificationEvent) {
        handleNotificationEvent(event, notificationManager)
    }
}
