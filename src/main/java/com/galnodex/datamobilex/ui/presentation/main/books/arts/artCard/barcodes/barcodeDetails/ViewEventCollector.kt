/*
 * Collects view model events for the barcode details screen and lets the screen state react to
 * each one. When the screen state raises a notification event, it is passed to
 * handleNotificationEvent. That call also gets the navigator, notification bus, bottom sheet,
 * resources, view model and coroutine scope, so this class holds those dependencies only to
 * forward them.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ViewEventCollector(
    private val screenState: BarcodeDetailsScreenState,
    private val navigator: Navigator,
    private val notificationManager: NotificationBus,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: BarcodeDetailsViewModel,
    private val coroutineScope: CoroutineScope
) : FlowCollector<BarcodeDetailsViewModel.Event> {
    /**
     * Flow collection calls emit one event at a time, so each event is fully handled before the
     * next one arrives.
     */
    override suspend fun emit(event: BarcodeDetailsViewModel.Event) {
        // The screen state reports notification events back through this callback
        screenState.handleEvent(event) { notificationEvent ->
            handleNotificationEvent(
                notificationEvent,
                navigator,
                notificationManager,
                bottomSheetState,
                resourcesProvider,
                screenState,
                viewModel,
                coroutineScope
            )
        }
    }
}
