/*
 * Collects the view model's events and hands each one to handleViewModelEvent, together with the
 * notification bus, resources, scope, screen state, navigator and bottom sheet. The class holds no
 * logic of its own; it only bundles these dependencies so the whole set can be passed to a flow's
 * collect call.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class SystemDataExchangeEventCollector(
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val screenState: SystemDataExchangeSettingsScreenState,
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState,
) : FlowCollector<SystemDataExchangeSettingsViewModel.Event> {

    /**
     * The notificationManager field is passed as the notificationBus argument. Each emitted value
     * is handled in full before this call returns.
     */
    override suspend fun emit(value: SystemDataExchangeSettingsViewModel.Event) = handleViewModelEvent(
        event = value,
        notificationBus = notificationManager,
        resourcesProvider = resourcesProvider,
        coroutineScope = coroutineScope,
        screenState = screenState,
        navigator = navigator,
        bottomSheetState = bottomSheetState,
    )
}
