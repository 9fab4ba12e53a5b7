/*
 * Receives view-model events from a flow and passes each one to handleViewModelEvent, along with
 * the screen state, component, coroutine scope and UI services stored here. Because emit waits for
 * that handling before it returns, events from a single collection are handled one after another,
 * in the order they were emitted.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class LoadDataScreenEventCollector<T>(
    private val screenState: LoadDataScreenState,
    private val screenComponent: LoadDataComponent,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: LoadDataViewModel,
    private val navigator: Navigator,
): FlowCollector<LoadDataViewModel.Event> {
    override suspend fun emit(value: LoadDataViewModel.Event) {
        handleViewModelEvent(
            screenState,
            value,
            screenComponent,
            coroutineScope,
            resourcesProvider,
            notificationManager,
            bottomSheetState,
            viewModel,
            navigator,
        )
    }
}
