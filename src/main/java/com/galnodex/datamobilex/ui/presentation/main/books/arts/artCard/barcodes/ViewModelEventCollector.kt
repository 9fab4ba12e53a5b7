/*
 * Collects events sent by the barcodes view model and forwards each one to handleViewModelEvent.
 * It passes along the screen state, resources, navigator, notifications, bottom sheet, view model
 * and coroutine scope. The collector holds no logic of its own; it bundles the handler's
 * dependencies once, so collection sites need not pass them each time.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Перехватчик событий ViewModel */
internal class ViewModelEventCollector(
    private val screenState: ArtBarcodesScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val navigator: Navigator,
    private val notificationManager: NotificationBus,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: ArtBarcodesViewModel,
    private val coroutineScope: CoroutineScope
) : FlowCollector<ArtBarcodesViewModel.Event> {
    /**
     * Suspends until handleViewModelEvent returns, so events are handled one at a time in the
     * order they are sent.
     */
    override suspend fun emit(event: ArtBarcodesViewModel.Event) {
        handleViewModelEvent(
            event,
            screenState,
            resourcesProvider,
            navigator,
            notificationManager,
            bottomSheetState,
            viewModel,
            coroutineScope
        )
    }
}
