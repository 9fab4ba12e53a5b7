/*
 * Draws the cell-entry step of a document and routes its events. The screen composable reads the
 * doc, the settings and the managers from composition locals and picks the entry mode. It then
 * starts collectors for doc-bus events, view-model events and a ChooseCell result before calling
 * the view model's init. Cell taps, scans and the ChooseCell result reach the view model through
 * enterCell or onBarcodeScanned. Its answers come back as events, which handleViewModelEvent turns
 * into step commits, handler events or confirmation sheets; on Yes, each confirmation sheet calls
 * back into the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitReplaceTaskBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent
import com.galnodex.datamobilex.ui.presentation.doc.CellMenuListItemType
import com.galnodex.datamobilex.ui.presentation.doc.CellSwipeItem
import com.galnodex.datamobilex.ui.presentation.doc.CellCardListItem
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Cell step: the cell is taken from a scan or a click on a cell of the list (the doc's cells or
 * the cells the server recommends). The view model checks it against the task and may ask to
 * confirm; then the step is committed (before the article, or after it with the scanned details).
 */
@Composable
fun DocEnterCellScreen(
    argDocDetails: DocDetails?,
    argSelectedDocPalletDetailList: List<DocDetails>?,
    argsFromBarcodeScan: BarcodeArgs?,
    argScanInfo: ScanInfo?,
    savedInstance: MutableState<SavedStateHandle>,
    viewModel: DocEnterCellViewModel? = null,
) {
    // Everything the screen works with (doc, doc info, settings, sounds, sheets, navigator,
    // handlers) comes from composition locals provided by ancestors of this composable.
    val docEvents = LocalDocEvents.current
    // A view model passed in is used as is; otherwise Koin supplies one with the doc event bus as
    // its parameter.
    val model = viewModel ?: koinViewModel<DocEnterCellViewModel>(parameters = { parametersOf(docEvents) })
    val notificationBus = LocalNotificationBus.current
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    val settingsManager = LocalSettingsManager.current
    val resources = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    val docHandler = LocalDocHandler.current
    val navigator = LocalDocNavigator.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val coroutineScope = rememberCoroutineScope()

    // Remembered, so the component built from the context, settings and sound manager survives
    // recomposition; handleDocEvent uses it to play the update sound.
    val component = remember { DocEnterCellComponent(context, settingsManager, soundManager) }

    // AFTER_ART only applies when the step comes with the article's details; otherwise the cell
    // is entered before the article.
    val enterCellType = doc.getSettingsByType(docInfo.operationType).enterCellType
    val mode = if (enterCellType == EnterCellType.AFTER_ART && argDocDetails != null) {
        EnterCellType.AFTER_ART
    } else {
        // Worked cases: a setting of AFTER_ART with details gives AFTER_ART. A setting of
        // AFTER_ART with null argDocDetails falls to BEFORE_ART. BEFORE_ART_ALWAYS or any other
        // setting is kept unchanged.
        enterCellType.takeIf { it != EnterCellType.AFTER_ART } ?: EnterCellType.BEFORE_ART
    }
    // State starts LOADING in the cells view mode, with the step's details, the task's default
    // filter for this operation type and the pack from docInfo as its text.
    val screenState = rememberDocEnterCellScreenState(
        state = DocEnterCellScreenState.ScreenState.LOADING,
        mode = mode,
        viewMode = DocFilterViewModeInMix.CELLS,
        details = argDocDetails,
        filter = doc.getFilterTypeByTask(docInfo.operationType),
        text = docInfo.pack,
    )

    // Runs once on first composition and lets this screen scan and show the floating scan button.
    LaunchedEffect(key1 = Unit) {
        appScreenState.apply {
            canScan = true
            hasSoftFloatingScanButton = true
        }
    }

    // handleDocEvent gets no add or filter callbacks here, so RequestAddAction and
    // RequestChangeFilter do nothing on this screen.
    LaunchedEffect(key1 = Unit) {
        docEvents.eventFlow.collect { event -> handleDocEvent(event, screenState, model, component) }
    }

    LaunchedEffect(key1 = Unit) {
        // The collector is given the step's original details, scan info and barcode args, which
        // handleViewModelEvent needs to commit the AFTER_ART step.
        model.eventFlow.collect(
            DocEnterCellEventCollector(
                screenState = screenState,
                resourcesProvider = resources,
                notificationManager = notificationBus,
                docHandler = docHandler,
                soundManager = soundManager,
                docEvents = docEvents,
                navigator = navigator,
                viewModel = model,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                screenComponent = component,
                docDetails = argDocDetails,
                scanInfo = argScanInfo,
                barcodeArgs = argsFromBarcodeScan
            )
        )
    }

    // A cell chosen on the ChooseCell screen comes back through the saved state of this entry.
    LaunchedEffect(key1 = Unit) {
        // The state flow starts with null, and NavigatorResultCollector is given the saved state
        // so a handled result can be removed from it.
        savedInstance.value
            .getStateFlow<NavigatorResult.ChooseCell?>(NavigatorResult.ChooseCell.KEY_CELL, null)
            .collect(NavigatorResultCollector(savedInstance.value, model))
    }

    // Effects start in the order they are declared, so the collectors run before init.
    LaunchedEffect(key1 = Unit) {
        // The mode passed is the state's mode when it is set, else the one derived above;
        // docDetails comes from the screen state, which was seeded with argDocDetails.
        model.init(
            doc = doc,
            docInfo = docInfo,
            mode = screenState.mode ?: mode,
            viewMode = screenState.viewMode,
            docDetails = screenState.docDetails,
            palletDetails = argSelectedDocPalletDetailList,
            scanInfo = argScanInfo,
            barcodeArgs = argsFromBarcodeScan
        )
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Chips switch between the doc's cells and the cells the server recommends; they are
        // shown only once the loaded data offers a choice.
        screenState.cellListMode?.let { currentMode ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppPadding.contentSide, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // One chip per CellListMode entry; the entry equal to the current mode is drawn
                // checked, and a tap applies that mode to the screen state.
                DocEnterCellScreenState.CellListMode.entries.forEach { listMode ->
                    Chip(
                        text = listMode.stringValue(resources),
                        style = checkableChipStyle(listMode == currentMode, ChipSize.USUAL),
                        onClick = { screenState.applyCellListMode(listMode) },
                    )
                }
            }
        }
        // The refresh indicator shows while the state is LOADING, and pulling down asks the view
        // model to refresh.
        AppPullRefresh(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            isRefreshing = screenState.state == DocEnterCellScreenState.ScreenState.LOADING,
            onRefresh = { model.onSwipeRefresh() },
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(AppPadding.content),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // After the article the card of the scanned details stays above the cells.
                val details = screenState.docDetails
                if (screenState.mode == EnterCellType.AFTER_ART && details != null) {
                    // Fixed string keys keep this card and the placeholder apart from the
                    // index-and-barcode keys of the cell rows.
                    item(key = "doc_details") {
                        DocDetailsCardContent(screenState, model, details, coroutineScope, bottomSheetState)
                    }
                }
                // With no cells a scan prompt replaces the list, but the AFTER_ART details card
                // above still shows.
                if (screenState.cellsList.isEmpty()) {
                    item(key = "placeholder") {
                        DoScanPlaceholder(
                            modifier = Modifier.fillMaxWidth(),
                            text = resources.getString(R.string.title_action_scan_barcode)
                        )
                    }
                } else {
                    // keyed by the cell too: a row's remembered swipe menu belongs to the cell it was built for
                    itemsIndexed(screenState.cellsList, key = { index, cell -> "$index ${cell.barcode}" }) { index, cell ->
                        CellCardListItem(
                            modifier = Modifier
                                .fillMaxWidth()
                                .selected(index == screenState.selectedPosition),
                            countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
                            filter = screenState.filter ?: doc.getFilterTypeByTask(docInfo.operationType),
                            doc = doc,
                            docInfo = docInfo,
                            cell = cell,
                            isTare = false,
                            onCellClick = { clickedCell ->
                                screenState.selectedPosition = index
                                model.enterCell(clickedCell, EnterCellSource.CLICK)
                            },
                            artNameOverflowMode = settingsManager.general().artNameOverflowMode,
                            onShowArtName = { name -> coroutineScope.launch { showTextBottomSheet(bottomSheetState, name) } },
                            position = index,
                            docViewEntity = screenState.view ?: DocViewEntity(),
                            // The row menu (replace task / replace cell) only has items for the
                            // current article, so swiping is offered only when there are any.
                            isSwipeAllow = model.getMenuItems(cell).isNotEmpty(),
                            startSwipeItem = CellSwipeItem(R.drawable.replace_task) {
                                // Showing a sheet suspends, so the menu is opened from the
                                // screen's coroutine scope.
                                coroutineScope.launch {
                                    showCellMenuBottomSheet(
                                        resources, bottomSheetState, coroutineScope, model, screenState, cell
                                    )
                                }
                            },
                            coroutineScope = coroutineScope
                        )
                    }
                }
            }
        }
    }
}

/**
 * Card of the scanned article's details shown above the cells in the AFTER_ART mode.
 */
@Composable
private fun DocDetailsCardContent(
    screenState: DocEnterCellScreenState,
    viewModel: DocEnterCellViewModel,
    details: DocDetails,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    val settingsManager = LocalSettingsManager.current
    val licenseProvider = LocalLicenseProvider.current
    val innerBottomSheetState = LocalInnerBottomSheetState.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    // Images are shown when photo loading is not NOT_LOAD and the license allows images, or,
    // through isNeedShowImage below, whenever the license is in demo mode.
    val isAllowWorkWithImages = settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD &&
        licenseProvider.isAllowWorkWithImages()
    // The card data mixes screen-state values (view, label, filter, fast operations, license task
    // check) with document and settings values. View, label and filter fall back to defaults while
    // the state has none. The view mode is fixed to ARTS, with kits and the basic coefficient off.
    DocDetailsCard(
        modifier = Modifier.fillMaxWidth(),
        docDetails = details,
        doc = doc,
        viewData = DocDetailCardViewData(
            snDocFormatUseCase = viewModel.snDocFormatUseCase,
            isAllowsTaskCheck = screenState.isAllowsTaskCheckByLicense,
            docView = screenState.view ?: DocViewEntity(),
            docLabel = screenState.label ?: DocLabel(),
            filter = screenState.filter ?: doc.getFilterTypeByTask(docInfo.operationType),
            isReadOnly = docInfo.isReadOnly,
            operationType = docInfo.operationType,
            taskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction,
            viewMode = DocFilterViewModeInMix.ARTS,
            countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
            currency = settingsManager.general().currency ?: "",
            artAttrs = settingsManager.artAttrs(),
            currentStep = LocalDocNavigator.current.currentStep,
            artNameOverflowMode = settingsManager.general().artNameOverflowMode,
            isUseBasicCoef = false,
            fastOperations = screenState.fastOperations,
            withKits = false,
            kitMode = doc.getSettingsByType(docInfo.operationType).useKitMode,
            isManualApplyArt = doc.template.isManualApplyArt,
            isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
        ),
        isNeedShowImage = isAllowWorkWithImages || licenseProvider.isDemoMode(),
        image = screenState.imageFile,
        onShowArtName = { name -> coroutineScope.launch { showTextBottomSheet(bottomSheetState, name) } },
        onFastActionClicked = { operation ->
            coroutineScope.launch { showDocCardFastOperationContent(operation, innerBottomSheetState, doc, details) }
        }
    )
}

/**
 * Shows the text in a plain sheet; both the cell rows and the details card use it for long article
 * names.
 */
private suspend fun showTextBottomSheet(bottomSheetState: AppBottomSheetState, text: String) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Usual(dataContent = { TitleText(text = text) })
    )
}

/**
 * Row menu of a cell: replace the task row or the cell of the current article, each after a
 * confirmation.
 */
private suspend fun showCellMenuBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocEnterCellViewModel,
    screenState: DocEnterCellScreenState,
    cell: Cell,
) {
    // Items are listed in the order of their type's priority.
    val items = viewModel.getMenuItems(cell).sortedBy { it.type.priority }
    bottomSheetState.show(
        AppBottomSheetState.Content.SelectFromList(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            title = cell.name.ifEmpty { cell.barcode },
            values = items,
            textItem = { _, item -> item.type.stringValue(resourcesProvider) },
            onSelect = { _, item ->
                coroutineScope.launch {
                    // The menu is hidden first. If the screen state has no docDetails, nothing
                    // else happens.
                    bottomSheetState.hide()
                    val docDetails = screenState.docDetails ?: return@launch
                    when (item.type) {
                        // Replacing the task row first asks for confirmation through its own
                        // sheet; replacing the cell calls the view model at once.
                        CellMenuListItemType.REPLACE_TASK -> showCommitReplaceTaskBottomSheet(
                            resourcesProvider, bottomSheetState, coroutineScope
                        ) { viewModel.replaceTask(docDetails, cell) }

                        CellMenuListItemType.REPLACE_CELL -> viewModel.replaceCell(docDetails, cell)
                    }
                }
            },
        )
    )
}

/**
 * Takes the chosen cell out of the saved state (so it is handled once) and enters it.
 */
internal fun handleChooseCellResultState(
    savedState: SavedStateHandle,
    cell: NavigatorResult.ChooseCell,
    viewModel: DocEnterCellViewModel,
) {
    savedState.remove<NavigatorResult.ChooseCell>(NavigatorResult.ChooseCell.KEY_CELL)
    // The chosen cell is entered with the CLICK source, the same as a tap on a row of the list.
    viewModel.enterCell(cell.cell, EnterCellSource.CLICK)
}

/**
 * Routes a doc-bus event to the screen. Row and document changes reload the list, and
 * GroupRowsWasLoaded also plays the update sound when its flag asks for it. Barcode and RFID scans
 * go to the view model, a pack change updates the state, and add or filter requests call the
 * optional callbacks. Any other event is ignored.
 */
internal fun handleDocEvent(
    docEvent: DocEvent,
    screenState: DocEnterCellScreenState,
    viewModel: DocEnterCellViewModel,
    component: DocEnterCellComponent,
    onAddActionClicked: (() -> Unit)? = null,
    onFilterClicked: (() -> Unit)? = null,
) {
    when (docEvent) {
        DocEvent.RequestAddAction -> onAddActionClicked?.invoke()
        DocEvent.RequestChangeFilter -> onFilterClicked?.invoke()
        is DocEvent.GroupRowsWasLoaded -> {
            viewModel.reloadItems()
            if (docEvent.isNeedPlaySound) component.playSoundIfAllow(SoundType.UPDATE_ROWS)
        }

        is DocEvent.ClearDocCanceled,
        DocEvent.DocCleared,
        DocEvent.RowCanceled,
        DocEvent.InsertRowFinished,
        DocEvent.FullPackCommitted,
        DocEvent.RowCanceledByBarcode,
        DocEvent.UsePackConditionChanged -> viewModel.reloadItems()

        is DocEvent.BarcodeScanned -> viewModel.onBarcodeScanned(docEvent.barcodeArgs)
        is DocEvent.RfidScanned -> viewModel.onRfidScanned(docEvent.rfidArgs)
        is DocEvent.PackChanged -> screenState.applyPack(docEvent.pack)
        else -> Unit
    }
}

/**
 * Sends each view-model event to the sound manager, DocHandler, DocEventBus, the navigator or a
 * confirmation sheet; the rest goes to the screen state and its notification handler.
 */
internal suspend fun handleViewModelEvent(
    screenState: DocEnterCellScreenState,
    event: DocEnterCellViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    docHandler: DocHandler,
    soundManager: SoundManager,
    docEventBus: DocEventBus,
    navigator: DocNavigator,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    docDetails: DocDetails?,
    scanInfo: ScanInfo?,
    barcodeArgs: BarcodeArgs?,
) {
    when (event) {
        is DocEnterCellViewModel.Event.CommitStep -> {
            // In AFTER_ART the OK sound is not played when the step is committed.
            if (screenState.mode != EnterCellType.AFTER_ART) {
                soundManager.playSoundIfAllow(SoundType.SCANNER_OK)
            }
            // Both BEFORE_ART modes commit only the event's scan info. A mode that is neither
            // these nor AFTER_ART, including null, commits nothing.
            when (screenState.mode) {
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS ->
                    navigator.commitStep(DocStepParams.Out.EnterCell(scanInfo = event.scanInfo))

                EnterCellType.AFTER_ART -> {
                    // AFTER_ART needs the details and the scan info the step was opened with.
                    val details = docDetails ?: return
                    // The step's own scan info is preferred over the event's. If the details, or
                    // both scan infos, are null, the function returns without committing.
                    val info = scanInfo ?: event.scanInfo ?: return
                    navigator.commitStep(DocStepParams.Out.EnterCellAfterArt(details, info, barcodeArgs))
                }

                else -> Unit
            }
        }

        is DocEnterCellViewModel.Event.ChangeIsUseUserFilters ->
            docHandler.sendEvent(DocHandler.DocHandlerEvent.ChangeIsUseUserFilters(event.isEnabled))

        is DocEnterCellViewModel.Event.InsertPalletRows ->
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertPalletRows(
                    docDetailsList = event.docDetailsList,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )

        // Going back to select is done by switching the document's operation type to SELECT
        // through the handler.
        DocEnterCellViewModel.Event.ReturnToSelect ->
            docHandler.sendEvent(DocHandler.DocHandlerEvent.ChangeOperationType(OperationType.SELECT))

        is DocEnterCellViewModel.Event.RequestDoCellContent -> {
            // Each prompt below plays the error sound before it opens its confirmation sheet.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitDoCellContentBottomSheet(
                resourcesProvider, coroutineScope, bottomSheetState, viewModel,
                event.cell, event.items, event.enterCellSource
            )
        }

        is DocEnterCellViewModel.Event.RequestExistCellInLog -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitRequestExistCellInLogBottomSheet(
                resourcesProvider, coroutineScope, bottomSheetState, viewModel,
                event.cell, event.items, event.enterCellSource
            )
        }

        is DocEnterCellViewModel.Event.SnNotFoundInTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            // The serial-number and cell-not-found prompts get the details the step was opened
            // with, not the ones held by the screen state.
            showCommitSnNotFoundInTaskBottomSheet(
                resourcesProvider, coroutineScope, bottomSheetState, viewModel, event.cell, docDetails
            )
        }

        is DocEnterCellViewModel.Event.CellNotFoundInTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitCellNotFoundInTaskBottomSheet(
                screenState, resourcesProvider, coroutineScope, bottomSheetState, viewModel, event.cell, docDetails
            )
        }

        is DocEnterCellViewModel.Event.CellRejectedByTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            // Unlike the prompts above, this sheet gets no view model, so nothing can be committed
            // from it.
            showCellRejectedByTaskBottomSheet(
                screenState, resourcesProvider, coroutineScope, bottomSheetState, event.cell
            )
        }

        is DocEnterCellViewModel.Event.TaskReplaced -> {
            // The new task quantity is written into the current details before the list reloads.
            screenState.docDetails?.taskQty = event.updatedTaskQty
            viewModel.reloadItems()
        }

        // A doc sync request from the view model is passed to the handler as a SyncDoc event.
        DocEnterCellViewModel.Event.DoTaskAsLog.SyncDoc ->
            docHandler.sendEvent(DocHandler.DocHandlerEvent.SyncDoc)

        is DocEnterCellViewModel.Event.ReadOnlyChanged ->
            docEventBus.sendEvent(DocEvent.ReadOnlyChanged(event.isReadOnly))

        is DocEnterCellViewModel.Event.CommitStepWithPalletDetails -> {
            // A selective check goes to the pack check screen with the scan info only.
            if (event.isSelectiveCheck) {
                // A selective check opens the pack check screen with only the event's scan info.
                navigator.navigateToSelectiveCheckPack(event.scanInfo)
            } else {
                // Otherwise the step is committed with the event's pallet details, barcode args
                // and scan info.
                navigator.commitStep(
                    DocStepParams.Out.FiltersWithPalletDetails(
                        palletDetails = event.palletDetails,
                        barcodeArgs = event.barcodeArgs,
                        scanInfo = event.scanInfo
                    )
                )
            }
        }

        else -> screenState.handleScreenEvent(event) { notificationEvent ->
            DocEnterCellNotificationEventHandler.handleNotificationEvent(
                resourcesProvider = resourcesProvider,
                notificationEvent = notificationEvent,
                notificationBus = notificationBus,
                soundManager = soundManager,
            )
        }
    }
}

/** Chip text of a cell: the barcode, followed by the name when that differs. */
private fun cellTitle(cell: Cell): String = buildString {
    append(cell.barcode)
    // Example: barcode "C1" with name "Rack 1" gives "C1 (Rack 1)". An empty name, or a name equal
    // to the barcode, gives just "C1".
    if (cell.name.isNotEmpty() && cell.name != cell.barcode) append(" (${cell.name})")
}

/**
 * Asks whether to write the cell's contents to the document; Yes writes the task items as log rows.
 */
internal suspend fun showCommitDoCellContentBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
    items: List<BaseTaskEntity>,
    enterCellSource: EnterCellSource,
) {
    // The cell title is passed as a chip value beside the message, and the question sits under it,
    // with Yes and No buttons.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_cell_apply_full_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_cell_apply_full_message),
            textValues = listOf(cellTitle(cell)),
            question = resourcesProvider.getString(R.string.dialog_question_doc_cell_apply_full_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // Yes hands the work to commitDoCellContent, which gets the sheet state, so
                // closing the sheet is left to it.
                coroutineScope.launch { commitDoCellContent(bottomSheetState, viewModel, cell, items, enterCellSource) }
                // The trailing Unit makes the lambda return Unit instead of the Job that launch
                // gives.
                Unit
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                // No only hides the sheet; the view model is not told.
                coroutineScope.launch { bottomSheetState.hide() }
                Unit
            },
        )
    )
}

/**
 * Asks whether to go on with a cell already used in the log; Yes commits it with its items.
 */
internal suspend fun showCommitRequestExistCellInLogBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
    items: List<BaseTaskEntity>,
    enterCellSource: EnterCellSource,
) {
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_cell_use_in_other_docs_continue_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_cell_use_in_other_docs_continue_message),
            textValues = listOf(cellTitle(cell)),
            question = resourcesProvider.getString(R.string.dialog_question_doc_cell_use_in_other_docs_continue_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    // The sheet is hidden before the view model is called, in the same coroutine,
                    // so the next prompt does not open under this one.
                    bottomSheetState.hide()
                    viewModel.onCommitRequestExistCellInLog(cell, items, enterCellSource)
                }
                Unit
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch { bottomSheetState.hide() }
                Unit
            },
        )
    )
}

/**
 * Warns that the serial number is not in the task for this cell; Yes commits the cell anyway.
 */
internal suspend fun showCommitSnNotFoundInTaskBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
    docDetails: DocDetails?,
) {
    // The serial number shown comes from the step's details; when they are null, an empty value is
    // passed.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_cell_sn_not_found_in_task_by_bc_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_cell_sn_not_found_in_task_by_bc_message_with_data),
            textValues = listOf(docDetails?.sn ?: ""),
            question = resourcesProvider.getString(R.string.dialog_question_doc_cell_sn_not_found_in_task_by_bc_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onCommitSnNotFoundInTask(cell)
                }
                Unit
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch { bottomSheetState.hide() }
                Unit
            },
        )
    )
}

/**
 * Picks the message. An empty cell barcode means the articles have no cell. Either BEFORE_ART mode
 * gives the message about the cell alone. Any other mode, including AFTER_ART or null, gives the
 * message tied to the article.
 */
private fun cellNotFoundMessage(screenState: DocEnterCellScreenState, resourcesProvider: ResourcesProvider, cell: Cell): String =
    when {
        cell.barcode.isEmpty() ->
            resourcesProvider.getString(R.string.dialog_question_doc_cell_arts_without_cell_not_found)

        listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(screenState.mode) ->
            resourcesProvider.getString(R.string.dialog_doc_cell_not_found_in_task_by_barcode_with_data)

        else ->
            resourcesProvider.getString(R.string.dialog_doc_cell_not_found_in_task_by_barcode_for_art_with_data)
    }

/**
 * Warns that the cell is not in the task and asks whether to continue; Yes sets the cell on the
 * details and commits it.
 */
internal suspend fun showCommitCellNotFoundInTaskBottomSheet(
    screenState: DocEnterCellScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterCellViewModel,
    cell: Cell,
    docDetails: DocDetails?,
) {
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_cell_arts_without_cell_title),
            text = cellNotFoundMessage(screenState, resourcesProvider, cell),
            textValues = listOf(cellTitle(cell)),
            question = resourcesProvider.getString(R.string.title_question_continue),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // Yes goes to commitCellNotFoundInTask with the step's details, which may be null.
                coroutineScope.launch { commitCellNotFoundInTask(bottomSheetState, docDetails, cell, viewModel) }
                Unit
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch { bottomSheetState.hide() }
                Unit
            },
        )
    )
}

/**
 * Only a Close button: a cell the task rejects is not applied.
 */
internal suspend fun showCellRejectedByTaskBottomSheet(
    screenState: DocEnterCellScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    cell: Cell,
) {
    // Uses the same title and message as the not-found sheet. Only the negative pair is given, so
    // there is no way to go on with the cell.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_cell_arts_without_cell_title),
            text = cellNotFoundMessage(screenState, resourcesProvider, cell),
            textValues = listOf(cellTitle(cell)),
            negative = resourcesProvider.getString(R.string.action_close) to {
                // Close only hides the sheet through hideCellRejectedByTaskSheet; the view model
                // is never called.
                coroutineScope.launch { hideCellRejectedByTaskSheet(bottomSheetState) }
                Unit
            },
        )
    )
}
