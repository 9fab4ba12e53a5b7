/*
 * Builds the tare entry step of a document. DocEnterTareScreen reads the document, settings and
 * shared UI services from composition locals, derives the starting screen state, starts the event
 * collectors, toolbar, bottom bar and keyboard navigation, and then calls the view model's init.
 * Events from the view model come back through handleViewModelEvent, which routes each one to the
 * doc handler, the doc event bus, the navigator, a sound with a caller callback, or the
 * notification handler. DataContent picks the cell list or the article list from the state's view
 * mode. The show…BottomSheet functions open confirmation, menu, filter and barcode-entry sheets,
 * and their callbacks launch work in a CoroutineScope passed in by the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.scrollToItemIfNotVisible
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.keys.listenKeyboardNavigation
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import org.koin.androidx.compose.koinViewModel
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItem
import com.galnodex.datamobilex.ui.presentation.doc.getDocDetailMenuListItemBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocDeletePositionFromDocBottomSheet
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterSelectFilterForCellBottomSheetContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ContentWithBadge
import com.galnodex.datamobilex.ui.base.view.DocStateIcon
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.tooling.preview.Preview
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.extensions.getDescription
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.CaptionChip
import com.galnodex.datamobilex.ui.base.view.docCaptionCollapsedChipStyle

/**
 * Entry composable for the step. Every argument except model and list may be null. details decides
 * between after-article and before-article cell entry. A null list becomes an empty pallet list
 * for init. info and args go both to init and to the view-model event collector.
 */
@Composable
fun DocEnterTareScreen(
    model: DocEnterTareViewModel = koinViewModel(),
    details: DocDetails?,
    args: BarcodeArgs?,
    info: ScanInfo?,
    list: List<DocDetails>? = null
) {

    val notification = LocalNotificationBus.current
    val docEvents = LocalDocEvents.current
    val context = LocalContext.current
    val sound = LocalSoundManager.current
    val settings = LocalSettingsManager.current
    val resources = LocalResources.current
    val state = LocalToolbarState.current
    val sheet = LocalBottomSheetState.current
    val screen = LocalScreenState.current
    val bottomBar = LocalDocBottomBar.current
    val handler = LocalDocHandler.current
    val nav = LocalDocNavigator.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current

    // Keyboard used for manual barcode entry, read from the general settings on each composition.
    // It is passed into the add action, so the barcode sheet opens with the numeric keyboard when
    // that setting is on.
    val barcodeKeyboardType =
        if (settings.general().isShowOnlyNumbersKeyboardOnBarcodeSearch) KeyboardType.Number else
            KeyboardType.Text

    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Remembered without keys, so the component keeps the context, settings and sound manager from
    // the first composition for the whole life of this screen. The same instance is given to both
    // event collectors below.
    val component = remember { DocEnterTareComponent(context, settings, sound) }

    // Keyboard cursor shared by the move and enter handlers below. It indexes into the tare list
    // between key presses.
    val cursor = rememberKeyboardCursor()

    // The starting mode keeps AFTER_ART only when the settings ask for it and details were passed.
    // Otherwise AFTER_ART drops to BEFORE_ART and any other setting is kept. For example,
    // AFTER_ART with details == null starts in BEFORE_ART, while BEFORE_ART_ALWAYS stays as it is.
    // The starting cell uses the same test: details.cell in the after-article case, otherwise
    // docInfo.cell, and an empty Cell() when the chosen one is null. The view mode always starts
    // at CELLS and the state at LOADING.
    val screenState =
        rememberDocEnterTareScreenState(initialScreenState = DocEnterTareScreenState.ScreenState.LOADING,
            //from arguments
            cellEnterType =
                if (doc.getSettingsByType(docInfo.operationType).enterCellType == EnterCellType.AFTER_ART && details != null) {
                    EnterCellType.AFTER_ART
                } else {
                    doc.getSettingsByType(docInfo.operationType).enterCellType
                        .takeIf { it != EnterCellType.AFTER_ART } ?: EnterCellType.BEFORE_ART
                },
            cellsFilterMode = DocFilterViewModeInMix.CELLS,
            currentCell =
                (if (doc.getSettingsByType(docInfo.operationType).enterCellType == EnterCellType.AFTER_ART && details != null)
                    details.cell
                else
                    docInfo.cell) ?: Cell(),
            details = details,
            task = doc.getFilterTypeByTask(docInfo.operationType),
            pack = docInfo.pack)

    // Each effect below is keyed on Unit. It starts once when the screen enters composition and is
    // cancelled when the screen leaves, so recomposition neither restarts the collectors nor
    // repeats init. Document-wide events from the bus go to DocEventCollector together with the
    // state, the model and the component.
    LaunchedEffect(Unit) {
        docEvents.eventFlow.collect(DocEventCollector(screenState, model, component))
    }

    // View-model events go to DocEnterTareEventCollector. It receives every collaborator it may
    // need to react: notification and sound output, the doc handler and event bus, the navigator,
    // the coroutine scope, the sheet, and the original arguments of this screen.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            DocEnterTareEventCollector(screenState = screenState,
                resourcesProvider = resources,
                notificationManager = notification,
                docHandler = handler,
                soundManager = sound,
                docEvents = docEvents,
                navigator = nav,
                coroutineScope = scope,
                bottomSheetState = sheet,
                viewModel = model,
                screenComponent = component,
                docDetails = details,
                scanInfo = info,
                barcodeArgs = args)
        )
    }

    // Screen, bottom bar and toolbar setup run in separate one-time effects. Each one works on
    // state objects taken from composition locals.
    LaunchedEffect(Unit) {
        setupAppScreenState(screen)
    }

    LaunchedEffect(Unit) {
        setupBottomBar(screenState, bottomBar)
    }

    // The toolbar gets its filter and add callbacks as action objects built here. The add action
    // captures the barcode keyboard type and settings manager from the first composition, because
    // the effect does not run again.
    LaunchedEffect(Unit) {
        setupToolbar(doc = doc,
            docInfo = docInfo,
            resourcesProvider = resources,
            screenState = screenState,
            toolbarState = state,
            lazyListState = listState,
            onFilterClicked = OpenSelectFilterSheet(
                coroutineScope = scope,
                bottomSheetState = sheet,
                screenState = screenState,
                navigator = nav,
                resourcesProvider = resources,
                viewModel = model,
                doc = doc,
                docInfo = docInfo
            ),
            onAddActionClicked = OpenEnterBarcodeSheet(resources, scope, sheet, barcodeKeyboardType,
                settings, model))
    }

    // Init is the last effect declared, so it is launched after the collectors above. It receives
    // the cell, mode, view mode and details already derived into screenState instead of deriving
    // them again. The localized name for a detail without tare is resolved here from resources and
    // passed in as plain text.
    LaunchedEffect(Unit) {

        model.init(doc = doc,
            docInfo = docInfo,
            cell = screenState.cell,
            mode = screenState.mode,
            viewMode = screenState.viewMode,
            docDetails = screenState.docDetails,
            palletDetails = list ?: emptyList(),
            scanInfo = info,
            barcodeArgs = args,
            docDetailWithoutTareName = resources.getString(R.string.title_doc_detail_without_tare))
    }

    // Enter handler, remembered per screenState and listState. It marks the given index as
    // selected, then calls scrollToItemIfNotVisible with index input + 1. For example, input 3
    // targets list item 4.
    val onKeyEnter: suspend (Int) -> Unit = remember(screenState, listState) {
        val onEnter: suspend (Int) -> Unit = { input: Int ->
            screenState.apply { selectedPosition = input }
            listState.scrollToItemIfNotVisible(input + 1, 1, false)
        }
        onEnter
    }

    // Not remembered, so a new lambda is built on every recomposition. It passes the last valid
    // tare index as the cursor bound: 5 tares give 4, and a null tare list gives -1.
    val onKeyMove: (Int) -> Unit = { input: Int ->
        cursor.handleMoveKeyCode(input, (screenState.tareList?.size ?: 0) - 1, 1)
    }

    // Connects the cursor to key handling. It passes the enter and move handlers above, plus a
    // lambda that calls handleEnterKeyEvent with the current cursor, screen state and model.
    listenKeyboardNavigation(cursor,
        onKeyEnter,
        onKeyMove,
        { handleEnterKeyEvent(cursor, screenState, model) })

    // The same listState is also handed to setupToolbar, so the content and the toolbar work from
    // one scroll position.
    DocEnterTareScreenContent(state = screenState,
        lazyListState = listState,
        model = model,
        scope = scope)
}

/**
 * Dispatches one view-model event. Document-level events go to docHandler, and read-only changes
 * go to docEventBus. Step completion goes to the navigator or to onCommitStep. Tare and
 * serial-number problems play an error sound and then call the matching on… callback. Any event
 * not matched falls through to screenState.handleScreenEvent, which gets a handler that turns
 * notification events into messages and sounds through DocEnterTareNotificationEventHandler.
 */
internal suspend fun handleViewModelEvent(
    screenState: DocEnterTareScreenState,
    event: DocEnterTareViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    docHandler: DocHandler,
    soundManager: SoundManager,
    docEventBus: DocEventBus,
    navigator: DocNavigator,
    onRequestDoTareContent: (tare: Cell, items: List<BaseTaskEntity>) -> Unit,
    onRequestExistTareInLog: (tare: Cell, existingScanInfo: List<BaseTaskEntity>) -> Unit,
    onSnNotFoundInTask: (tare: Cell) -> Unit,
    onTareNotFoundInTask: (tare: Cell) -> Unit,
    onTareRejectedByTask: (tare: Cell) -> Unit,
    onCommitStep: () -> Unit
) {
    when (event) {
        is DocEnterTareViewModel.Event.CommitStep -> {
            // The scanner-OK sound is skipped in AFTER_ART mode, but onCommitStep runs in every
            // mode.
            if (screenState.mode != EnterCellType.AFTER_ART) {
                soundManager.playSoundIfAllow(SoundType.SCANNER_OK)
            }
            onCommitStep()
        }

        is DocEnterTareViewModel.Event.ChangeIsUseUserFilters -> {
            // Only forwarded to the handler. Nothing in screenState changes here.
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.ChangeIsUseUserFilters(event.isEnabled)
            )
        }

        is DocEnterTareViewModel.Event.InsertPalletRows -> {
            // The pallet rows are forwarded with their scan info and barcode arguments exactly as
            // the event carries them.
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertPalletRows(
                    docDetailsList = event.docDetailsList,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )
        }

        is DocEnterTareViewModel.Event.ReturnToSelect -> {
            // Going back to selection is done by switching the document's operation type to SELECT
            // through the handler, not by navigation.
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.ChangeOperationType(OperationType.SELECT)
            )
        }

        is DocEnterTareViewModel.Event.RequestDoCellContent -> {
            // The five problem events share one pattern: error sound first, then the caller's
            // callback. The callback gets the tare, and for the two request events also the task
            // items, so the caller decides which UI to show.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onRequestDoTareContent(event.tare, event.items)
        }

        is DocEnterTareViewModel.Event.RequestExistCellInLog -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onRequestExistTareInLog(event.tare, event.items)
        }

        is DocEnterTareViewModel.Event.SnNotFoundInTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onSnNotFoundInTask(event.tare)
        }

        is DocEnterTareViewModel.Event.TareNotFoundInTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onTareNotFoundInTask(event.tare)
        }

        is DocEnterTareViewModel.Event.TareRejectedByTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onTareRejectedByTask(event.tare)
        }

        // Matched by equality rather than with is, because SyncDoc is referenced as a singleton
        // nested in DoTaskAsLog.
        DocEnterTareViewModel.Event.DoTaskAsLog.SyncDoc -> {
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.SyncDoc
            )
        }

        is DocEnterTareViewModel.Event.ReadOnlyChanged -> {
            // Unlike the other forwarded events, this one goes to the DocEventBus rather than the
            // doc handler.
            docEventBus.sendEvent(
                DocEvent.ReadOnlyChanged(event.isReadOnly)
            )
        }

        is DocEnterTareViewModel.Event.CommitStepWithPalletDetails -> {
            // A selective check leaves the normal step flow: it opens the selective pack check for
            // the scan info and returns without committing. Otherwise the step is committed with
            // the pallet details, barcode arguments and scan info.
            if (event.isSelectiveCheck) {
                navigator.navigateToSelectiveCheckPack(event.scanInfo)
                return
            } else {
                navigator.commitStep(
                    DocStepParams.Out.FiltersWithPalletDetails(
                        palletDetails = event.palletDetails,
                        barcodeArgs = event.barcodeArgs,
                        scanInfo = event.scanInfo
                    )
                )
            }
        }

        else -> screenState.handleScreenEvent(event) { casted ->
            DocEnterTareNotificationEventHandler.handleNotificationEvent(
                resourcesProvider = resourcesProvider,
                notificationEvent = casted,
                notificationBus = notificationBus,
                soundManager = soundManager,
            )
        }
    }
}

/**
 * Wraps the list in pull-to-refresh. The indicator shows while the state is LOADING, and a pull
 * calls reloadItems. The view mode selects the body: CELLS shows the cell list with onCellClick,
 * and ARTS shows the article details with the sheet state from composition locals.
 */
@Composable
internal fun DataContent(
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    coroutineScope: CoroutineScope,
    onCellClick: (Cell) -> Unit
) {
    val bottomSheetState = LocalBottomSheetState.current

    // onRefresh is remembered per view model, so the lambda stays the same across recompositions.
    // Any view mode other than CELLS or ARTS leaves this container empty.
    AppPullRefresh(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        isRefreshing = screenState.state == DocEnterTareScreenState.ScreenState.LOADING,
        onRefresh = remember(viewModel) { { viewModel.reloadItems() } }) {

        when (screenState.viewMode) {
            DocFilterViewModeInMix.CELLS -> {
                CellsContent(screenState, lazyListState, viewModel, onCellClick)
            }

            DocFilterViewModeInMix.ARTS -> {
                DocDetailsContent(
                    screenState,
                    lazyListState,
                    viewModel,
                    coroutineScope,
                    bottomSheetState
                )
            }

            else -> {}
        }
    }
}

/**
 * Shows one details card for the article in after-article mode. Images are offered when photo
 * loading is not NOT_LOAD and the license allows images, and demo mode shows them either way. The
 * card takes the filter, view and label from screenState, uses defaults when view or label is
 * null, and always uses the ARTS view mode.
 */
@Composable
internal fun DocDetailsAfterArtContent(
    modifier: Modifier = Modifier,
    state: DocEnterTareScreenState,
    model: DocEnterTareViewModel,
    details: DocDetails,
) {
    val settingsManager = LocalSettingsManager.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val sheetState = LocalBottomSheetState.current
    val scope = rememberCoroutineScope()
    val licenseManager = LocalLicenseProvider.current
    val innerSheetState = LocalInnerBottomSheetState.current

    val isAllowWorkWithImages = settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
            && licenseManager.isAllowWorkWithImages()
    // Decimal places for quantities and the currency sign come from settings. A missing currency
    // setting falls back to an empty string.
    val quantityScale = settingsManager.docs().countDecimalSymbolsInQty
    val currencySymbol = settingsManager.general().currency ?: ""

    // The arguments are positional, so their order must match the DocDetailCardViewData
    // constructor. The task exceed action and kit mode come from the settings for the current
    // operation type, and manual article apply comes from the document template.
    val cardData = DocDetailCardViewData(
        model.snDocFormatUseCase,
        state.isAllowsTaskCheckByLicense,
        state.view ?: DocViewEntity(),
        state.label ?: DocLabel(),
        state.filter,
        false,
        docInfo.operationType,
        doc.getSettingsByType(docInfo.operationType).taskExceedAction,
        DocFilterViewModeInMix.ARTS,
        emptyList(),
        quantityScale,
        currencySymbol,
        settingsManager.artAttrs(),
        LocalDocNavigator.current.currentStep!!,
        settingsManager.general().artNameOverflowMode,
        false,
        state.fastOperations,
        false,
        doc.getSettingsByType(docInfo.operationType).useKitMode,
        doc.template.isManualApplyArt,
        settingsManager.docs().isNeedUpdateArtRestAfterScan,
    )

    // Both callbacks are wrapped with rememberInvoke and launch their action in this composable's
    // scope. The article name opens in the outer sheet. Fast operations run against the inner
    // sheet state with this card's details.
    val onShowArtName = rememberInvoke { artName: String ->
        scope.launch { ShowArtNameSheet(sheetState, artName)() }
    }
    val onFastActionClicked = rememberInvoke { operation: DocDetailCardViewData.CardFastOperation ->
        scope.launch { FastOperationAction(operation, innerSheetState, doc, details).run() }
    }

    DocDetailsCard(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        docDetails = details,
        doc = doc,
        viewData = cardData,
        isNeedShowImage = isAllowWorkWithImages || licenseManager.isDemoMode(),
        image = state.imageFile,
        onShowArtName = onShowArtName,
        onFastActionClicked = onFastActionClicked
    )
}

/**
 * A null or empty details list shows the empty placeholder. Otherwise the list content receives
 * the same state, list state, view model, scope and sheet.
 */
@Composable
fun DocDetailsContent(
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    if (screenState.docDetailsList.isNullOrEmpty()) {
        EmptyDocDetailsContent()
    } else {
        DocDetailsListContent(
            Modifier,
            coroutineScope,
            bottomSheetState,
            screenState,
            lazyListState,
            viewModel
        )
    }
}

/**
 * Centers a fixed placeholder text with a 16 dp start padding.
 */
@Composable
internal fun EmptyTareListContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        AppText(
            text = "Тары нет",
            modifier = Modifier.padding(start = 16.dp),
        )
    }
}

/**
 * Maps a chosen details menu entry to its confirmation sheet. Each entry opens its sheet in a new
 * coroutine because showing suspends. The delete action is built only inside onCommit, so it runs
 * only from the sheet's confirm path. Other entry types do nothing.
 */
internal fun handleDocDetailFilterMenuClick(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    item: DocDetailMenuListItemType,
    docDetails: DocDetails,
    viewModel: DocEnterTareViewModel
) {
    when (item) {
        // Removing the whole article runs DeleteUnknownArtAction with the view model, the details
        // and the resources provider, after a sheet that shows the quantity.
        DocDetailMenuListItemType.DELETE_ART_FROM_DOC -> {
            coroutineScope.launch {
                showCommitDeleteArtFromDocBottomSheet(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docDetails = docDetails,
                    onCommit = {
                        DeleteUnknownArtAction(
                            viewModel = viewModel,
                            docDetails = docDetails,
                            resourcesProvider = resourcesProvider
                        )()
                    }
                )
            }
        }
        // A single position uses the shared position-delete sheet and DeletePositionAction, which
        // gets only the view model and the details.
        DocDetailMenuListItemType.DELETE_POSITION -> {
            coroutineScope.launch {
                showDocDeletePositionFromDocBottomSheet(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docDetail = docDetails,
                    onCommit = {
                        DeletePositionAction(
                            viewModel = viewModel,
                            docDetails = docDetails
                        )()
                    }
                )
            }
        }
        else -> {}
    }
}

/**
 * Asks the user to confirm deleting the article's details, with the quantity as the only chip
 * value in the message. The button callbacks are plain lambdas, so each one launches its
 * suspending work in coroutineScope. Yes runs HideBottomSheetAndCommit wrapping onCommit; no only
 * calls hideCommitDeleteArtFromDocBottomSheet.
 */
private suspend fun showCommitDeleteArtFromDocBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docDetails: DocDetails,
    onCommit: () -> Unit
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_message),
            textValues = listOf(docDetails.qty.toString()),
            question = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    HideBottomSheetAndCommit(
                        bottomSheetState = bottomSheetState,
                        onCommit = { onCommit() }
                    )()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    hideCommitDeleteArtFromDocBottomSheet(bottomSheetState = bottomSheetState)
                }
            }
        )
    )
}

/**
 * Builds the details menu. Deleting the article is always offered, and the list is sorted by each
 * type's priority, so the displayed order does not depend on insertion order. For example, under
 * the SELECTED filter both entries appear, ordered by priority. A click launches
 * HideSheetAndNotifyDocDetailMenuItem with the clicked type and the details this sheet was opened
 * for.
 */
internal suspend fun showDocDetailFilterMenuBottomSheet(
    screenState: DocEnterTareScreenState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    bottomSheetState: AppBottomSheetState,
    onDocDetailMenuItemClicked: (DocDetailMenuListItemType, DocDetails) -> Unit
) {
    val list = mutableListOf(
        DocDetailMenuListItem(DocDetailMenuListItemType.DELETE_ART_FROM_DOC)
    )

    // Deleting a single position is offered only under the "selected" filter
    if (screenState.filter == DMDocFilters.SELECTED) {
        list.add(DocDetailMenuListItem(DocDetailMenuListItemType.DELETE_POSITION))
    }

    bottomSheetState.show(
        content = getDocDetailMenuListItemBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            items = list.sortedWith(compareBy { it.type.priority }),
            onItemClicked = { item ->
                coroutineScope.launch {
                    HideSheetAndNotifyDocDetailMenuItem(
                        bottomSheetState = bottomSheetState,
                        onDocDetailMenuItemClicked = onDocDetailMenuItemClicked,
                        type = item,
                        details = docDetail
                    )()
                }
            }
        )
    )
}

internal suspend fun showSelectFilterBottomSheet(
    bottomSheetState: AppBottomSheetState,
    screenState: DocEnterTareScreenState,
    navigator: DocNavigator,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: DocEnterTareViewModel,
    doc: Doc,
    docInfo: DocInfo
) {
    // A fresh grid state is created for each sheet. It is given to both the Titled container's
    // scrollState and the content's lazyListState, so both track the same scroll position.
    val lsState = LazyGridState()
    with(doc) {
        // Computed once before the sheet is shown. It is used both as the initial selection in the
        // content and as currentFilter when committing.
        val filterType = getFilterTypeByTask(docInfo.operationType)
        // Switching between cell and article views is allowed only in BEFORE_ART or
        // BEFORE_ART_ALWAYS mode with kit mode DISABLED. For example, AFTER_ART, or any kit mode
        // other than DISABLED, locks the view mode. A null filter item list counts as zero items.
        bottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                scrollState = lsState,
                title = resourcesProvider.getString(R.string.title_filter_settings),
                isCancelable = true,
                content = {
                    DocFilterSelectFilterForCellBottomSheetContent(resourcesProvider = resourcesProvider,
                        lazyListState = lsState,
                        currentFilter = filterType,
                        isAllowChangeViewMode = screenState.mode in listOf(
                            EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS
                        ) && getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.DISABLED,
                        currentViewMode = screenState.viewMode,
                        countFilterItems = screenState.filterItems?.size ?: 0,
                        isUseUserFilters = docInfo.isUseUserFilters,
                        onCommit = { filter, viewMode, isUserFilter ->
                            // Saving happens only when the filter, view mode or user-filter use
                            // differs from what was current when the sheet opened.
                            coroutineScope.launch {
                                HideSheetAndApplyFilter(
                                    bottomSheetState = bottomSheetState,
                                    selectedFilter = filter,
                                    currentFilter = filterType,
                                    selectedViewMode = viewMode,
                                    screenState = screenState,
                                    isUseUserFilters = isUserFilter,
                                    docInfo = docInfo,
                                    viewModel = viewModel
                                )()
                            }
                        },
                        onSetupFilterClicked = OpenFilterSetup(
                            scope = coroutineScope,
                            bottomSheetState = bottomSheetState,
                            navigator = navigator
                        )
                    )
                })
        )
    }
}

/**
 * Show enter barcode bottom sheet
 */
internal fun showEnterBarcodeBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCommit: (String) -> Unit,
    keyboardType: KeyboardType,
    settingsManager: SettingsManager
) {
    // Not suspending itself: it launches the sheet in coroutineScope and returns at once. The
    // sheet starts in the SUCCESS data state with an empty value. It rejects empty input through
    // EmptyStringValidator, allows up to three lines and scanning, and shows the keyboard
    // according to the barcode keyboard setting.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                isShowKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
                valueState = mutableStateOf(""),
                title = resourcesProvider.getString(R.string.dialog_doc_enter_barcode_for_tare),
                positive = resourcesProvider.getString(R.string.action_do_input) to
                        {
                            // Hiding is launched on its own and not awaited, so onCommit runs with
                            // the entered text while the sheet may still be closing.
                            coroutineScope.launch { bottomSheetState.hide() }
                            onCommit(it)
                        },
                validators = listOf(
                    EmptyStringValidator(resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty))
                ),
                keyboardType = keyboardType,
                maxLines = 3,
                isCanScan = true
            )
        )
    }
}

// Toolbar content of the tare document screen: the filter button, the add action
// button (hidden for read-only documents) and the document info block below them.
@Composable
internal fun ToolbarAdditionalContent(
    state: DocEnterTareScreenState,
    lazyListState: LazyListState,
    provider: ResourcesProvider,
    doc: Doc,
    info: DocInfo,
    onFilterClicked: () -> Unit,
    onAddActionClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = AppPadding.contentSide),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The filter box takes a weight of 1f, so it gets all the width left after the add
            // button, which sizes to its intrinsic width.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart,
            ) {
                val filterButtonSize = ButtonSize.SMALL
                val buttonStyle = outlinedButtonStyle(filterButtonSize)
                // The in-process colors are used while selecting and the success colors for every
                // other operation type. They only tint the trailing operation icon.
                val statusColor = if (info.operationType == OperationType.SELECT)
                    MaterialTheme.colors.docDetailItemInProcess else MaterialTheme.colors.docDetailItemSuccess
                // The button text is the current filter's string value. The leading content pairs
                // a badge from FilterBadge(state) with the FilterButton content in the same
                // outlined style.
                AppButton(
                    text = state.filter.stringValue(provider),
                    enabled = true,
                    onClick = onFilterClicked,
                    leadingContent = {
                        ContentWithBadge(
                            modifier = Modifier,
                            badge = { with(FilterBadge(state)) { Content() } },
                            content = { with(FilterButton(buttonStyle)) { Content() } }
                        )
                    },
                    // The operation icon is shown only when both select and insert use operations
                    trailingContent = if (doc.template.selectSettings.isUseOperation && doc.template.insertSettings.isUseOperation) {
                        {
                            DocStateIcon(
                                operationType = info.operationType,
                                backgroundColor = statusColor.primary,
                                contentColor = statusColor.secondary,
                                size = buttonStyle.size
                            )
                        }
                    } else null,
                    style = buttonStyle
                )
            }
            // For read-only documents the add button is left out of the row rather than disabled,
            // so the weighted filter box then spans the whole row.
            if (!info.isReadOnly) AppButton(
                modifier = Modifier.width(androidx.compose.foundation.layout.IntrinsicSize.Max),
                text = LocalResources.current.getString(R.string.action_add),
                onClick = onAddActionClicked,
                style = outlinedButtonStyle(ButtonSize.SMALL),
                size = ButtonSize.SMALL,
                leadingIconId = R.drawable.icon_add
            )
        }
        // The info chips sit under the buttons and get the list state, so they can switch layouts
        // as the list scrolls.
        ToolbarAdditionalDocInfoContent(
            modifier = Modifier.padding(top = 8.dp),
            screenState = state,
            lazyListState = lazyListState,
            resourcesProvider = provider,
            doc = doc,
            docInfo = info
        )
    }
}

@Composable
fun ToolbarAdditionalDocInfoContent(
    modifier: Modifier = Modifier,
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    docInfo: DocInfo,
) {
    // Derived from the list's scroll description. When no description is available it counts as at
    // the top, so the expanded layout is the default. derivedStateOf means only changes of this
    // boolean trigger recomposition.
    val isScrollOnTop by remember {
        derivedStateOf {
            lazyListState.getDescription()?.isScrollStateOnTop ?: true
        }
    }
    // Rebuilt on every recomposition. The current cell chip always comes first, and a pack chip
    // follows only when packs are allowed and screenState.pack is not null.
    val items = mutableListOf<Pair<String, String>>().apply {
        add(
            resourcesProvider.getString(R.string.title_current_cell) to screenState.cell.name,
        )
        if (screenState.isPackAllowed) {
            val usedPack = screenState.pack
            if (usedPack != null) {
                val usePack = doc.getSettingsByType(docInfo.operationType).usePackMode
                // The chip label follows the pack mode: the pallet, box or set title, or the
                // generic pack title for any other mode. For SET the value is the set's article
                // name, or the unknown-set title when any step of that chain is null. Other modes
                // show the pack string itself, so BOX with pack P1 shows the current-box title
                // with P1.
                val packNameRes = when (usePack) {
                    UsePack.PALLET -> R.string.title_current_pallet
                    UsePack.BOX -> R.string.title_current_box
                    UsePack.SET -> R.string.title_current_set
                    else -> R.string.title_current_pack
                }
                add(
                    resourcesProvider.getString(packNameRes) to (if (usePack == UsePack.SET) {
                        docInfo.setInfo?.details?.art?.name
                            ?: resourcesProvider.getString(R.string.title_unknown_set)
                    } else {
                        usedPack
                    })
                )
            }
        }
    }

    // Wrapped chips while the list is at the top, a single scrollable row otherwise.
    Crossfade(
        targetState = isScrollOnTop,
        animationSpec = tween(100),
    ) {
        if (it) {
            // The expanded layout wraps the chips onto as many rows as needed, with 8 dp spacing
            // along both axes.
            FlowRow(
                modifier = modifier,
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 8.dp,
                crossAxisSpacing = 8.dp,
            ) {
                items.forEach { pair ->
                    CaptionChip(
                        caption = pair.first,
                        text = pair.second,
                    )
                }
            }
        } else {
            // The collapsed layout keeps a single row that scrolls horizontally and uses the
            // compact chip style. Its scroll state is remembered inside this Crossfade branch, so
            // it starts from the beginning each time the branch is shown again.
            Row(
                modifier = modifier
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                items.forEach { pair ->
                    CaptionChip(
                        caption = pair.first,
                        text = pair.second,
                        style = docCaptionCollapsedChipStyle(),
                    )
                }
            }
        }
    }
}

@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun ToolbarAdditionalPreview() {
    AppThemePreview {}
}

@Preview("DocEnterTareBeforeArtInArts", showBackground = true, showSystemUi = false)
@Composable
private fun DocEnterTareBeforeArtInArtsScreenPreview() {
    AppThemePreview {}
}

@Preview("DocEnterTareBeforeArtInCells", showBackground = true, showSystemUi = false)
@Composable
private fun DocEnterTareBeforeArtInCellsScreenPreview() {
    AppThemePreview {}
}

@Preview("DocEnterTareBeforeArtInCellsEmptyList", showBackground = true, showSystemUi = false)
@Composable
private fun DocEnterTareBeforeArtInCellsEmptyListScreenPreview() {
    AppThemePreview {}
}
