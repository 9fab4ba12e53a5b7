/*
 * Adapts the view model's event flow to a FlowCollector so it can be passed straight to collect.
 * Each emitted event goes to handleViewModelEvent, together with the notification bus, resources,
 * bottom sheet state, scope, screen state, view model and navigator captured at construction. The
 * collector holds no state of its own, so how an event is handled depends entirely on those shared
 * objects.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsEditExchangeProfileEventCollector(
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val viewModel: SettingsEditExchangeProfileViewModel,
    private val navigator: Navigator,
) : FlowCollector<SettingsEditExchangeProfileViewModel.Event> {
    /**
     * Waits until handleViewModelEvent returns, so the flow does not deliver the next event before
     * the current one is handled.
     */
    override suspend fun emit(value: SettingsEditExchangeProfileViewModel.Event) {
        return handleViewModelEvent(
            event = value,
            notificationManager = notificationManager,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            screenState = screenState,
            viewModel = viewModel,
            navigator = navigator
        )
    }
}
