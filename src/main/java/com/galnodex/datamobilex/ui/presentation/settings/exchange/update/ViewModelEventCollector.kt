/*
 * Collects events from the settings view model and forwards each one to handleViewModelEvent,
 * together with the screen's notification bus, resources, coroutine scope, state, navigator and
 * bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * The notificationManager field is passed on under the parameter name notificationBus.
 */
private class ViewModelEventCollector(
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val screenState: AppUpdateExchangeSettingsScreenState,
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState,
) : kotlinx.coroutines.flow.FlowCollector<AppUpdateExchangeSettingsViewModel.Event> {

    /**
     * Holds no logic of its own; all per-event handling lives in handleViewModelEvent, so a new
     * event type needs no change here.
     */
    override suspend fun emit(event: AppUpdateExchangeSettingsViewModel.Event) {
        handleViewModelEvent(
            event = event,
            notificationBus = notificationManager,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            screenState = screenState,
            navigator = navigator,
            bottomSheetState = bottomSheetState
        )
    }
}
