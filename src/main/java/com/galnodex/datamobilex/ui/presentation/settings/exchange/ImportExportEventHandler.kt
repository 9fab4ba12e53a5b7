/*
 * Wraps handleImportExportEvent as a suspending function object that screenState can take as a
 * callback. It binds the resource provider and notification bus once and forwards each
 * notification event together with them.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

internal class ImportExportEventHandler(
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
) : suspend (SettingsImportExportScreenState.NotificationEvent) -> Unit {
    override suspend fun invoke(event: SettingsImportExportScreenState.NotificationEvent) {
        handleImportExportEvent(
            event = event,
            resourcesProvider = resourcesProvider,
            notificationBus = notificationManager,
        )
    }
}
