package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Passes each notification event of the app profiles screen to the notification bus.
 */
internal class SettingsAppProfilesNotificationHandler(
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
) : suspend (SettingsAppProfilesScreenState.NotificationEvent) -> Unit {
    override suspend fun invoke(event: SettingsAppProfilesScreenState.NotificationEvent) {
        collectNotificationEvent(event, notificationBus, resourcesProvider)
    }
}
