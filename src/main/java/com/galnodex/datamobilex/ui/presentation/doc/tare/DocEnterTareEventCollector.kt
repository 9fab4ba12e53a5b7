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
     * Every event goes through handleViewModelEvent. The lambdas below are the screen-specific
     * reactions, and this collector keeps no state of its own between events.
     */
    override suspend fun emit(event: DocEnterTareViewModel.Event) {
        handleViewModelEvent(
            screenState = screenState,
            event = event,
            resourcesProvider = resourcesProvider,
            notificationManager = notificationManager,
            docHandler = docHandler,
            soundManager = soundManager,
            docEvents = docEvents,
            navigator = navigator,
            onOrderModeChoice = { order, _ ->
                if (order != null) {
                    // The sheet opens only when the event carries a non-null order. The second
                    // callback argument is ignored.
                    EnterOrderChoiceBottomSheet.show(
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        orderResult = { orderOrNull ->
                            coroutineScope.launch {
                                // A null result from the sheet is dropped, so the view model is
                                // called only with a picked value.
                                orderOrNull?.let { viewModel.onOrderResultFromBottomSheet(it) }
                            }
                        },
                    )
                }
            },
            onTasksChoice = { task, _ ->
                if (task != null) {
                    EnterTasksChoiceBottomSheet.show(
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        taskResult = { taskOrNull ->
                            coroutineScope.launch {
                                // As with orders, a null task result never reaches the view model.
                                taskOrNull?.let { viewModel.onTaskResultFromBottomSheet(it) }
                            }
                        },
                    )
                }
            },
            onTarePlaceChoice = { tarePlace ->
                if (tarePlace != null) {
                    EnterTarePlaceChoiceBottomSheet.show(
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        tarePlaceResult = { tarePlaceOrNull ->
                            coroutineScope.launch {
                                // As with orders, a null tare place result never reaches the view
                                // model.
                                tarePlaceOrNull?.let { viewModel.onTarePlaceResultFromBottomSheet(it) }
                            }
                        },
                    )
                }
            },
            onShowTareNotFound = { tare ->
                coroutineScope.launch {
                    // This is launched rather than awaited, so emit returns without waiting for
                    // the sheet and the next event can be collected.
                    showCommitTareNotFoundInTaskBottomSheet(
                        screenState = screenState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        viewModel = viewModel,
                        tare = tare,
                    )
                }
            },
            onShowTareRejectedByTask = { tare ->
                coroutineScope.launch {
                    showTareRejectedByTaskBottomSheet(
                        screenState = screenState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        tare = tare,
                    )
                }
            },
            onAfterSuccessTareEntered = {
                coroutineScope.launch {
                    // In the before-article modes the step is committed with no scan context.
                    // Every other mode commits EnterTareAfterArt.
                    if (screenState.mode in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)) {
                        navigator.commitStep(DocStepParams.Out.EnterTare)
                    } else {
                        // In after-article modes, both docDetails and scanInfo must be present. If
                        // either is null, a successful tare entry commits no step and the screen
                        // stays open.
                        if (docDetails != null && scanInfo != null) {
                            // barcodeArgs may be null and is passed on unchanged.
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
