package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects events from SettingsEditBarcodeTemplateViewModel.Event and handles them accordingly.
 *
 * @param screenState The current state of the edit barcode template screen.
 * @param notificationManager Manager for showing notifications.
 * @param navigator Navigator for handling navigation events.
 * @param bottomSheetState State manager for bottom sheets.
 * @param resourcesProvider Provider for accessing string resources.
 * @param coroutineScope Coroutine scope for launching coroutines.
 * @constructor Initializes the event collector with required dependencies.
 */
class EventCollector(
    private val screenState: SettingsEditBarcodeTemplateScreenState,
    private val notificationManager: NotificationBus,
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
) : FlowCollector<SettingsEditBarcodeTemplateViewModel.Event> {

    /**
     * Handles events emitted by SettingsEditBarcodeTemplateViewModel.Event.
     * Delegates event processing to the appropriate handler methods.
     *
     * @param value The emitted event to process.
     */
    override suspend fun emit(value: SettingsEditBarcodeTemplateViewModel.Event) {
        // New handler instances are built for every emitted event. NavigationEventHandler keeps
        // only the references passed here, so rebuilding it per event carries no state between
        // events. screenState.handleEvent receives both handlers together with the event.
        screenState.handleEvent(
            value,
            SettingsEditBarcodeTemplateScreenNotificationHandler(notificationManager),
            NavigationEventHandler(navigator, bottomSheetState, resourcesProvider, coroutineScope)
        )
    }
}
