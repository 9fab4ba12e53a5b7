/*
 * Connects the view model's event flow to the screen: collecting the flow with this object passes
 * every event to the shared handler. Along with each event go the screen state, notification bus,
 * bottom sheet, coroutine scope, resources, both navigators and the row context the screen was
 * opened with. The collector keeps no state of its own, and it passes on a null scanInfo or
 * barcodeArgs unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for events emitted by the ViewModel of the additional form screen.
 * Each event is passed on to [handleViewModelEvent] with the values captured at construction.
 */
internal class EventCollector(
    private val screenState: DocEnterAdditionalFormScreenState,
    private val viewModel: DocEnterAdditionalFormViewModel,
    private val notificationBus: NotificationBus,
    private val appBottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val navigator: Navigator,
    private val docNavigator: DocNavigator,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo?,
    private val barcodeArgs: BarcodeArgs?
) : FlowCollector<DocEnterAdditionalFormViewModel.Event> {

    /**
     * emit suspends until the handler returns. The next event from the flow is therefore handled
     * only after the current one finishes, in the order the flow sends them.
     */
    override suspend fun emit(value: DocEnterAdditionalFormViewModel.Event) {
        handleViewModelEvent(
            screenState = screenState,
            event = value,
            viewModel = viewModel,
            notificationBus = notificationBus,
            appBottomSheetState = appBottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            navigator = navigator,
            docNavigator = docNavigator,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
