/*
 * Collector for the view model's event flow that forwards each event to a shared handler together
 * with the UI dependencies the handler needs. Bottom sheet, scope, navigator, notifications,
 * screen state and two button styles are captured at construction. That lets the collector be
 * passed straight to a collect call.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelEventCollector(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val viewModel: ArtCharsViewModel,
    private val navigator: Navigator,
    private val screenState: ArtCharsScreenState,
    private val notificationManager: NotificationBus,
    private val createButtonStyle: ButtonStyle,
    private val bindButtonStyle: ButtonStyle
) : FlowCollector<ArtCharsViewModel.Event> {

    /**
     * Every event, whatever its kind, goes to the same handler with the same held dependencies.
     * This class has no per-event logic of its own, so a new event kind needs no change here.
     */
    override suspend fun emit(value: ArtCharsViewModel.Event) {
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
