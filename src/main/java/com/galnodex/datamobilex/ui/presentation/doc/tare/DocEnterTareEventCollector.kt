/*
 * Turns the tare-entry view model's one-shot events into screen reactions. Each event is handed to
 * handleViewModelEvent together with the screen's collaborators and a set of callbacks. The
 * callbacks that need a user decision open bottom sheets in coroutines launched on the supplied
 * scope. The commit callback picks the outgoing step from the screen mode and from the document
 * details, scan info and barcode arguments captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Коллектор событий экрана ввода тары.
 * Обрабатывает одноразовые эффекты (Event) из ViewModel
 */
internal class DocEnterTareEventCollector(
    private val screenState: DocEnterTareScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val docHandler: DocHandler,
    private val soundManager: SoundManager,
    private val docEvents: DocEventBus,
    private val navigator: DocNavigator,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
    private val screenComponent: DocEnterTareComponent,
    private val docDetails: DocDetails?,
    private val scanInfo: ScanInfo?,
    private val barcodeArgs: BarcodeArgs?
) : FlowCollector<DocEnterTareViewModel.Event> {

    /**
     * The flow calls this once per event. Note that the notificationManager field is passed on as
     * the notificationBus argument.
     */
    override suspend fun emit(value: DocEnterTareViewModel.Event) {
        // Branching on the event type happens inside handleViewModelEvent. This collector only
        // supplies dependencies and callbacks bound to its constructor values.
        handleViewModelEvent(
            screenState = screenState,
            event = value,
            resourcesProvider = resourcesProvider,
            notificationBus = notificationManager,
            docHandler = docHandler,
            soundManager = soundManager,
            docEventBus = docEvents,
            navigator = navigator,
            onRequestDoTareContent = { tare, items ->
                coroutineScope.launch {
                    // Each callback starts its own coroutine on coroutineScope, so it returns
                    // without waiting for the sheet, and the sheet's work shares that scope's
                    // lifetime.
                    showCommitDoTareContentBottomSheet(
                        resourcesProvider, coroutineScope, bottomSheetState, viewModel, tare, items
                    )
                }
            },
            onRequestExistTareInLog = { tare, items ->
                coroutineScope.launch {
                    // Takes the same arguments as the content sheet above, differing only in which
                    // sheet is opened for the tare and items.
                    showCommitRequestExistTareInLogBottomSheet(
                        resourcesProvider, coroutineScope, bottomSheetState, viewModel, tare, items
                    )
                }
            },
            onSnNotFoundInTask = { tare ->
                coroutineScope.launch {
                    // Unlike the two sheets above, this one receives the nullable docDetails
                    // instead of an item list.
                    showCommitSnNotFoundInTaskBottomSheet(
                        resourcesProvider, coroutineScope, bottomSheetState, viewModel, tare, docDetails
                    )
                }
            },
            onTareNotFoundInTask = { tare ->
                coroutineScope.launch {
                    // This sheet gets screenState as well as the view model, so it can read the
                    // current screen state.
                    showCommitTareNotFoundInTaskBottomSheet(
                        screenState = screenState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        viewModel = viewModel,
                        cell = tare,
                    )
                }
            },
            onTareRejectedByTask = { tare ->
                coroutineScope.launch {
                    // This is the only sheet here that is given no view model.
                    showTareRejectedByTaskBottomSheet(
                        screenState = screenState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        cell = tare,
                    )
                }
            },
            onCommitStep = {
                coroutineScope.launch {
                    // Modes BEFORE_ART and BEFORE_ART_ALWAYS commit the plain EnterTare step with
                    // no payload, and every other mode takes the after-art branch.
                    if (screenState.mode in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)) {
                        navigator.commitStep(DocStepParams.Out.EnterTare)
                    } else {
                        // In after-art modes, if docDetails or scanInfo is null, no step is
                        // committed and the coroutine simply ends.
                        if (docDetails != null && scanInfo != null) {
                            // barcodeArgs may be null and is forwarded unchanged, because only
                            // docDetails and scanInfo are required for this step.
                            navigator.commitStep(
                                DocStepParams.Out.EnterTareAfterArt(
                                    docDetails = docDetails,
                                    scanInfo = scanInfo,
                                    barcodeArgs = barcodeArgs
                                )
                            )
                        }
                    }
                }
            },
        )
    }
}
