package com.galnodex.datamobilex.ui.presentation.doc.cell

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
 * Forwards each view model event to handleViewModelEvent, supplying the screen's state, services
 * and the callbacks that event handling may invoke.
 */
class DocEnterCellEventCollector(
    private val screenState: DocEnterCellScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val docHandler: DocHandler,
    private val soundManager: SoundManager,
    private val docEvents: DocEventBus,
    private val navigator: DocNavigator,
    private val viewModel: DocEnterCellViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenComponent: DocEnterCellComponent,
    private val docDetails: DocDetails?,
    private val scanInfo: ScanInfo?,
    private val barcodeArgs: BarcodeArgs
) : FlowCollector<DocEnterCellViewModel.Event> {

    /**
     * Each event gets freshly built confirm, dismiss, component and state handlers, all made from
     * the same stored dependencies.
     */
    override suspend fun emit(event: DocEnterCellViewModel.Event) {
        handleViewModelEvent(
            screenState = screenState,
            event = event,
            resourcesProvider = resourcesProvider,
            notificationManager = notificationManager,
            docHandler = docHandler,
            soundManager = soundManager,
            docEvents = docEvents,
            navigator = navigator,
            bottomSheetConfirmHandler = bottomSheetConfirmHandler(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel
            ),
            bottomSheetDismissHandler = bottomSheetDismissHandler(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel
            ),
            screenComponentHandler = screenComponentHandler(
                screenComponent, coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                docDetails
            ),
            screenStateHandler = screenStateHandler(
                screenState, coroutineScope, resourcesProvider,
                bottomSheetState, viewModel, docDetails
            ),
            cellRejectedByTaskHandler = { cell ->
                coroutineScope.launch {
                    // Runs in a new coroutine on coroutineScope, so the callback returns without
                    // waiting for the sheet.
                    showCellRejectedByTaskBottomSheet(
                        screenState, resourcesProvider, coroutineScope, bottomSheetState, cell
                    )
                }
            },
            onTaskQtyChanged = { taskQty ->
                screenState.docDetails?.taskQty = taskQty
                viewModel.reloadItems()
            },
            onCellConfirmed = {
                coroutineScope.launch {
                    // The committed step depends on the screen mode; any mode not listed here
                    // commits nothing.
                    when (screenState.mode) {
                        // These modes commit the scan info passed to this callback, not the one
                        // given to the constructor.
                        EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS ->
                            navigator.commitStep(DocStepParams.Out.EnterCell(scanInfo = it))

                        EnterCellType.AFTER_ART -> {
                            // AFTER_ART needs both constructor values docDetails and scanInfo; if
                            // either is null, no step is committed and nothing is reported.
                            docDetails?.let { docDetails ->
                                scanInfo?.let { scanInfo ->
                                    navigator.commitStep(
                                        DocStepParams.Out.EnterCellAfterArt(
                                            docDetails, scanInfo, barcodeArgs
                                        )
                                    )
                                }
                            }
                        }


                        else -> {} // Do nothing
                    }
                }
            },
            viewModel = viewModel
        )
    }
}
