/*
 * Passes each arts view model event to handleViewModelEvent. Along with the event it passes the
 * bottom sheet state, resources provider, coroutine scope, view model, navigator, screen state,
 * notification bus and both button styles. The collector holds these so it can be handed straight
 * to a flow's collect.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every value is a val fixed at construction, so a new scope, screen state or style needs a new
 * collector.
 */
internal class ArtsEventCollector(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val viewModel: ArtsViewModel,
    private val navigator: Navigator,
    private val screenState: ArtsScreenState,
    private val notificationManager: NotificationBus,
    private val createButtonStyle: ButtonStyle,
    private val bindButtonStyle: ButtonStyle
) : FlowCollector<ArtsViewModel.Event> {
    /**
     * Events are forwarded in emission order, and the next one arrives only after
     * handleViewModelEvent returns.
     */
    override suspend fun emit(value: ArtsViewModel.Event) {
        handleViewModelEvent(
            event = value,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            navigator = navigator,
            screenState = screenState,
            notificationManager = notificationManager,
            createButtonStyle = createButtonStyle,
            bindButtonStyle = bindButtonStyle
        )
    }
}
