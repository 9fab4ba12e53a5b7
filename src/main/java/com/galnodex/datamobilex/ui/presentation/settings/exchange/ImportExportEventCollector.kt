/*
 * Collects view model events and routes each one into screenState.handleEvent. It supplies a
 * handler that turns notification events into messages on the given notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

internal class ImportExportEventCollector(
    private val screenState: SettingsImportExportScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
) : FlowCollector<SettingsImportExportViewModel.Event> {
    /**
     * A fresh handler is built for every emitted event. It holds only the resource provider and
     * bus, so nothing carries over between events.
     */
    override suspend fun emit(value: SettingsImportExportViewModel.Event) {
        screenState.handleEvent(
            event = value,
            notificationEvent = ImportExportEventHandler(
                resourcesProvider = resourcesProvider,
                notificationManager = notificationManager,
            ),
        )
    }
}
