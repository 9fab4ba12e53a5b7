/*
 * Suspending pass-through that hands a notification event, the bus and the resources provider to
 * handleNotificationEvent and returns its result.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

internal suspend fun collectNotificationEvent(
    event: SettingsAppProfilesScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) = handleNotificationEvent(event, notificationBus, resourcesProvider)
