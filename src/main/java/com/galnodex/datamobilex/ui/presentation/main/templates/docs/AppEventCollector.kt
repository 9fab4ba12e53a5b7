/*
 * Routes app-wide events to the documents screen. A barcode scan goes straight to the view model.
 * A hotkey is passed to handleHotkeyEvent together with the screen state, scope, notification bus
 * and resources.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class AppEventCollector(
    private val viewModel: DocumentsViewModel,
    private val screenState: DocumentsScreenState,
    private val coroutineScope: CoroutineScope,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : FlowCollector<AppEvent> {
    /**
     * Each event is handled inside the collecting coroutine, so the next event is not taken until
     * this one returns.
     */
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.BarcodeScanned -> viewModel.onBarcodeScanned(event.barcodeArgs)
            is AppEvent.Hotkey -> handleHotkeyEvent(
                event,
                viewModel,
                screenState,
                coroutineScope,
                notificationBus,
                resourcesProvider
            )
            else -> {}
        }
    }
}
