/*
 * Adapts the view model's event flow to a FlowCollector by passing each event to
 * handleViewModelEvent, together with the screen's component, scope, resources, bottom sheet,
 * notification bus, navigator, view model and state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

private class ViewModelEventCollector(
    private val screenComponent: DocEnterPackScreenComponent,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val notificationBus: NotificationBus,
    private val navigator: DocNavigator,
    private val viewModel: DocEnterPackViewModel,
    private val screenState: DocEnterPackScreenState,
) : FlowCollector<DocEnterPackViewModel.Event> {
    override suspend fun emit(value: DocEnterPackViewModel.Event) {
        // All handling happens in handleViewModelEvent, and this class only holds the dependencies
        // so that one collector instance can be passed to collect.
        handleViewModelEvent(
            value,
            screenComponent,
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            notificationBus,
            navigator,
            viewModel,
            screenState,
        )
    }
}
