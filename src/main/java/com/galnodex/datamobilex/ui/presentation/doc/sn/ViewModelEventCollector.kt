/*
 * Receives DocEnterSnViewModel.Event values from a Flow and hands each one to
 * handleViewModelEvent, together with the screen state, navigator, resources, notification bus,
 * failure handler, bottom sheet state, coroutine scope and view model captured at construction. It
 * adds no filtering of its own.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// --------------------------------------------------------------------------------------------
// ViewModelEventCollector
// Event Listeners - for viewModel
// --------------------------------------------------------------------------------------------
internal class ViewModelEventCollector<T>(
    private val screenState: DocEnterSnScreenState,
    private val navigator: DocNavigator,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val failureHandler: FailureHandler,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocEnterSnViewModel,
) : FlowCollector<DocEnterSnViewModel.Event> {
    override suspend fun emit(value: DocEnterSnViewModel.Event) {
        // The event goes third in the argument list, between navigator and resourcesProvider. emit
        // returns only after the handler call does, so events are handled one at a time in the
        // order collected.
        handleViewModelEvent(
            screenState,
            navigator,
            value,
            resourcesProvider,
            notificationManager,
            failureHandler,
            bottomSheetState,
            coroutineScope,
            viewModel
        )
    }
}
