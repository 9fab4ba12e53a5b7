/*
 * Builds the Compose screen for entering marking codes against one document row, and routes its
 * events both ways. Events from the document bus, such as scans and refresh triggers, go to the
 * view model. Events from the view model are turned into navigation, doc-handler commands,
 * notifications or confirmation bottom sheets, and the sheet buttons call back into the view
 * model. On first composition the screen sets up the bottom bar, screen flags and toolbar, then
 * calls viewModel.initialize with the document context. Drawing depends only on
 * screenState.contentState, which the view model's fallback events update through
 * handleScreenEvent. Preview helpers supply a do-nothing view model and a LOADED state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitUnitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocSelectDocDetailsBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * UI-экран ввода КИЗ (кодов маркировки)
 * @param docEvents Шина событий DocEventBus
 * @param viewModel ViewModel экрана [DocMarkingEnterKizViewModel]
 */
@Composable
fun DocMarkingEnterKizScreen(
    docEvents: DocEventBus = LocalDocEvents.current,
    viewModel: DocMarkingEnterKizViewModel = koinViewModel {
        // Koin builds the view model with the same docEvents bus passed as a parameter, so the
        // screen and the view model get one shared bus unless a caller passes both explicitly.
        parametersOf(docEvents)
    },
    docDetails: DocDetails?,
    collectDetails: DocStepCollectDetails?,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo?,
    palletDetails: List<DocDetails>? = null,
    screenState: DocMarkingEnterKizScreenState = rememberDocMarkingEnterKizScreenState(
        docDetails = docDetails ?: DocDetails.empty()
    )
) {
    /* #region CompositionLocals data */
    val soundManager = LocalSoundManager.current
    // All CompositionLocals are read once per composition, and the lambdas below capture these
    // values. A sheet shown later therefore works with the doc, docInfo and managers that were
    // current when the collector started.
    val resourcesProvider = LocalResources.current
    val notificationManager = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    val docBottomBarState = LocalDocBottomBar.current
    val docHandler = LocalDocHandler.current
    val navigator = LocalDocNavigator.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current

    // This list state is not given to a list in this file; setupToolbar hands it to the toolbar as
    // its scroll state.
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Both styles are resolved here and passed down to the cancel-row sheets: the outlined style
    // is used for the positive "cancel row" button and the negative outlined style for the "close"
    // button.
    val cancelRowButtonStyle = outlinedButtonStyle()
    val closeCancelRowButtonStyle = negativeOutlinedButtonStyle()
    /* #endregion */

    // #region Events functions
    LaunchedEffect(Unit) {
        // With key Unit the effect starts once while the screen is in composition.
        // flowWithLifecycle collects only while the lifecycle is at least STARTED, so bus events
        // are not forwarded to the view model while the screen is stopped.
        docEvents.eventFlow.flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect { event -> handleDocEvent(event, viewModel) }
    }

    LaunchedEffect(Unit) {
        // View model events are collected for as long as the screen stays in composition, without
        // lifecycle gating. Each event is handled fully, including any suspension in
        // handleViewModelEvent, before the next one is taken.
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                screenState = screenState,
                navigator = navigator,
                docHandler = docHandler,
                soundManager = soundManager,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationManager,
                onRequestCommitLimitExceed = { barcodeArgs, scanInfo, docDetails ->
                    showCommitLimitExceedBottomSheet(
                        doc = doc,
                        docInfo = docInfo,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        viewModel = viewModel,
                        docDetails = docDetails,
                        barcodeArgs = barcodeArgs,
                        scanInfo = scanInfo
                    )
                },
                onRequestCommitTaskExceed = { barcodeArgs, scanInfo, docDetails ->
                    showCommitTaskExceedBottomSheet(
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        viewModel = viewModel,
                        docDetails = docDetails,
                        barcodeArgs = barcodeArgs,
                        scanInfo = scanInfo
                    )
                },
                onRequestCommitUnitTaskExceed = { barcodeArgs, scanInfo, docDetails ->
                    showCommitUnitTaskExceedBottomSheet(
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        viewModel = viewModel,
                        docDetails = docDetails,
                        barcodeArgs = barcodeArgs,
                        scanInfo = scanInfo
                    )
                },
                onRequestSelectArt = { barcodeArgs, scanInfo, list ->
                    coroutineScope.launch {
                        // showSelectArtBottomSheet is a suspend function, so it is wrapped in
                        // launch here. The three commit-exceed helpers above launch internally and
                        // are called directly.
                        showSelectArtBottomSheet(
                            resourcesProvider = resourcesProvider,
                            coroutineScope = coroutineScope,
                            bottomSheetState = bottomSheetState,
                            viewModel = viewModel,
                            list = list,
                            barcodeArgs = barcodeArgs,
                            scanInfo = scanInfo
                        )
                    }
                },
                onRequestCommitCrptMismatches = { _, _, _ -> },
                onRequestCancelRow = { barcode, isPack, isPackAsKm ->
                    onRequestCancelRow(
                        isPack = isPack,
                        isPackAsKm = isPackAsKm,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        viewModel = viewModel,
                        cancelRowButtonStyle = cancelRowButtonStyle,
                        closeCancelRowButtonStyle = closeCancelRowButtonStyle,
                        barcode = barcode
                    )
                }
            )
        }
    }
    // #endregion

    LaunchedEffect(Unit) {
        // Bottom bar, screen flags and toolbar are configured before initialize runs. Because the
        // key is Unit, changes to docDetails, scanInfo, barcodeArgs or the other inputs after the
        // first composition do not call initialize again.
        setupBottomBar(docBottomBarState)
        setupAppScreenState(appScreenState)
        setupToolbar(resourcesProvider, toolbarState, lazyListState)
        viewModel.initialize(
            doc = doc,
            docInfo = docInfo,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs,
            palletDetails = palletDetails,
            docDetails = docDetails,
            collectDetails = collectDetails
        )
    }

    // What is drawn depends on screenState. handleViewModelEvent changes it through
    // handleScreenEvent for events it does not handle itself.
    DocMarkingEnterKizScreenContent(screenState, viewModel)
}

/**
 * LOADING shows the indicator and LOADED shows the row card padded with AppPadding.content. Any
 * other content state draws nothing.
 */
@Composable
private fun DocMarkingEnterKizScreenContent(
    screenState: DocMarkingEnterKizScreenState,
    viewModel: DocMarkingEnterKizViewModel
) {
    when (screenState.contentState) {
        DocMarkingEnterKizScreenState.ContentState.LOADING -> LoadingContent()

        DocMarkingEnterKizScreenState.ContentState.LOADED -> ContentView(
            modifier = Modifier
                .fillMaxSize()
                .padding(AppPadding.content),
            viewModel = viewModel,
            data = screenState.contentData
        )

        else -> Unit
    }
}

/**
 * Full-size box with the loading indicator pinned to the top center, inset by
 * AppPadding.loadDataIndicator.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

/**
 * Hides the document bottom bar and its toolbar actions while this screen is shown.
 */
private fun setupBottomBar(docBottomBarState: DocBottomBarState) {
    docBottomBarState.isToolbarActionsVisible = false
    docBottomBarState.isVisible = false
}

/**
 * Turns scanning on and shows the soft floating scan button for this screen.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
}

/**
 * Sets the toolbar title to the scan-marking-code string and links the toolbar to the given list
 * scroll state.
 */
private fun setupToolbar(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    lazyListState: LazyListState
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_form_scan_km)
    toolbarState.scrollState = lazyListState
}

/**
 * Turns bus events into view model calls. Both scan events forward their barcodeArgs. The seven
 * listed state-change events all lead to refreshData, and every other event is ignored.
 * ClearDocCanceled is matched by type with "is", while the other six are matched by equality with
 * their objects.
 */
internal fun handleDocEvent(
    docEvent: DocEvent,
    viewModel: DocMarkingEnterKizViewModel
) {
    when (docEvent) {
        is DocEvent.BarcodeScanned ->
            viewModel.onBarcodeScanned(docEvent.barcodeArgs)

        is DocEvent.HandleScannedBarcode ->
            viewModel.handleScannedBarcode(docEvent.barcodeArgs)

        is DocEvent.ClearDocCanceled,
        DocEvent.InsertRowFinished,
        DocEvent.DocCleared,
        DocEvent.FullPackCommitted,
        DocEvent.RowCanceled,
        DocEvent.RowCanceledByBarcode,
        DocEvent.UsePackConditionChanged ->
            viewModel.refreshData()

        else -> Unit
    }
}

/**
 * Sends each view model event either to one of the callbacks, which the screen turns into bottom
 * sheets, or to the navigator, doc handler or notification bus. Events not named in the when go to
 * screenState.handleScreenEvent, and any notification event that produces is passed on to
 * DocMarkingEnterKizNotificationEventHandler.
 */
internal suspend fun handleViewModelEvent(
    event: DocMarkingEnterKizViewModel.Event,
    screenState: DocMarkingEnterKizScreenState,
    navigator: DocNavigator,
    docHandler: DocHandler,
    soundManager: SoundManager,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    onRequestCommitLimitExceed: (BarcodeArgs?, ScanInfo, DocDetails) -> Unit,
    onRequestCommitTaskExceed: (BarcodeArgs?, ScanInfo, DocDetails) -> Unit,
    onRequestCommitUnitTaskExceed: (BarcodeArgs?, ScanInfo, DocDetails) -> Unit,
    onRequestSelectArt: (BarcodeArgs?, ScanInfo, List<DocDetails>) -> Unit,
    onRequestCommitCrptMismatches: (CrptDocResult, ScanInfo, BarcodeArgs) -> Unit,
    onRequestCancelRow: (String?, Boolean, Boolean) -> Unit
) {
    // Select-art and the three commit-exceed events only hand their payload to the matching
    // callback. The view model gets its answer later through the sheet's onCommit or onDismiss
    // callbacks.
    when (event) {
        is DocMarkingEnterKizViewModel.Event.RequestSelectArt ->
            onRequestSelectArt(event.barcodeArgs, event.scanInfo, event.list)

        is DocMarkingEnterKizViewModel.Event.NeedCommitLimitExceed ->
            onRequestCommitLimitExceed(event.barcodeArgs, event.scanInfo, event.docDetails)

        is DocMarkingEnterKizViewModel.Event.NeedCommitTaskExceed ->
            onRequestCommitTaskExceed(event.barcodeArgs, event.scanInfo, event.docDetails)

        is DocMarkingEnterKizViewModel.Event.NeedCommitUnitTaskExceed ->
            onRequestCommitUnitTaskExceed(event.barcodeArgs, event.scanInfo, event.docDetails)

        is DocMarkingEnterKizViewModel.Event.CommitStep -> {
            // Finishes the step by wrapping the row, scan info, barcode args and collect details
            // into the EnterKiz output params for the navigator.
            navigator.commitStep(
                DocStepParams.Out.EnterKiz(
                    docDetails = event.docDetails,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs,
                    collectDetails = event.collectDetails
                )
            )
        }

        is DocMarkingEnterKizViewModel.Event.RequestCommitCrptMismatches -> {
            // The error sound plays first, then the mismatch result is handed to the callback
            // together with the scan info and barcode args.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onRequestCommitCrptMismatches(event.crptResult, event.scanInfo, event.barcodeArgs)
        }

        is DocMarkingEnterKizViewModel.Event.ShowWaitArtStep -> {
            // Goes back to the base step, carrying only the barcode args from the event.
            navigator.navigateToBase(
                DocStepParams.In.BaseStep(
                    barcodeArgs = event.barcodeArgs
                )
            )
        }

        is DocMarkingEnterKizViewModel.Event.InsertRow -> {
            // The row insert is delegated to the doc handler. handleDocEvent refreshes the view
            // model whenever DocEvent.InsertRowFinished later arrives on the bus.
            docHandler.sendEvent(
                event = DocHandler.DocHandlerEvent.InsertRow(
                    docDetails = event.docDetails,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )
        }

        is DocMarkingEnterKizViewModel.Event.OnPalletScan -> {
            // A pallet scan leaves this screen the same way as ShowWaitArtStep: back to the base
            // step with the event's barcode args.
            navigator.navigateToBase(
                DocStepParams.In.BaseStep(
                    barcodeArgs = event.barcodeArgs
                )
            )
        }

        // This event is an object matched by equality. It shows a snackbar error with the error
        // sound, saying the owner check of the marking code cannot be done.
        DocMarkingEnterKizViewModel.Event.NotifyInnCheckNotSupported -> {
            notificationBus.showError(
                FailureResult(
                    title = resourcesProvider.getString(R.string.title_check_km_unable_check_owner),
                    description = resourcesProvider.getString(R.string.error_check_km_unable_check_owner),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            )
        }

        is DocMarkingEnterKizViewModel.Event.BarcodeScanned.SuchMarkCodeAlreadyScanned -> {
            // A repeated mark code asks to cancel a single row: it passes the full barcode with
            // isPack and isPackAsKm both false, so the mark-row sheet is shown.
            onRequestCancelRow(event.fullBarcode, false, false)
        }

        is DocMarkingEnterKizViewModel.Event.BarcodeScanned.PackAlreadyScanned -> {
            // A repeated pack asks to cancel by pack: it passes the pack barcode with isPack true
            // and isPackAsKm false. The pallet sheet then calls cancelRowByBarcode(null,
            // packBarcode).
            onRequestCancelRow(event.packBarcode, true, false)
        }

        is DocMarkingEnterKizViewModel.Event.BarcodeScanned.PackAsKmAlreadyScanned -> {
            // A pack scanned as a marking code passes the full barcode with both flags true. For
            // barcode "X" the pallet sheet calls cancelRowByBarcode("X", "X").
            onRequestCancelRow(event.fullBarcode, true, true)
        }

        else ->
            screenState.handleScreenEvent(event) { notificationEvent ->
                DocMarkingEnterKizNotificationEventHandler
                    .handleNotificationEvent(
                        resourcesProvider,
                        notificationEvent,
                        notificationBus,
                        soundManager
                    )
            }
    }
}

/**
 * Picks the confirmation sheet by isPack: the pallet sheet for packs, where isPackAsKm is passed
 * through, and the mark-row sheet otherwise. The barcode may be null and is forwarded unchanged.
 */
internal fun onRequestCancelRow(
    isPack: Boolean,
    isPackAsKm: Boolean,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocMarkingEnterKizViewModel,
    cancelRowButtonStyle: ButtonStyle,
    closeCancelRowButtonStyle: ButtonStyle,
    barcode: String?
) {
    if (isPack) {
        showRequestCancelPalletBottomSheet(
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            viewModel = viewModel,
            cancelMarkRowButtonStyle = cancelRowButtonStyle,
            closeMarkRowButtonStyle = closeCancelRowButtonStyle,
            packBarcode = barcode,
            isPackAsKm = isPackAsKm
        )
    } else {
        showRequestCancelMarkRowBottomSheet(
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            viewModel = viewModel,
            cancelMarkRowButtonStyle = cancelRowButtonStyle,
            closeMarkRowButtonStyle = closeCancelRowButtonStyle,
            fullBarcode = barcode
        )
    }
}

/**
 * Reads the settings, license and document context from locals and builds the display data for
 * DocDetailsCard. The data is built again on each recomposition and is not remembered.
 */
@Composable
private fun ContentView(
    modifier: Modifier,
    viewModel: DocMarkingEnterKizViewModel,
    data: DocMarkingEnterKizScreenState.ContentData
) {
    val settingsManager = LocalSettingsManager.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val licenseProvider = LocalLicenseProvider.current
    val innerSheetState = LocalInnerBottomSheetState.current

    // Photos are allowed only when the photo load setting is not NOT_LOAD and the license allows
    // images. Below, demo mode can still turn image display on.
    val isAllowLoadPhoto = settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
            && licenseProvider.isAllowWorkWithImages()
    val coroutineScope = rememberCoroutineScope()
    val view = data.view
    val label = data.label
    val filter = data.filter

    // Вычисляем базовые настройки отображения
    val artAttrsSettings = settingsManager.artAttrs()
    // A null currency becomes an empty string, so the card always gets a non-null value.
    val currency = settingsManager.general().currency.orEmpty()
    val countDecimalSymbols = settingsManager.docs().countDecimalSymbolsInQty
    val operationType = docInfo.operationType

    // Получаем данные задания для проверки превышения
    val docTaskSettings = doc.getSettingsByType(docInfo.operationType)
    val taskExceedAction = docTaskSettings.taskExceedAction
    // The view mode is fixed to ARTS. The quick actions list below is always empty, and basic
    // coefficient and kits are passed as false.
    val taskType = DocFilterViewModeInMix.ARTS

    // Вычисляем флаги на основе внутреннего контекста экрана
    val snDocFormatUseCase = viewModel.snDocFormatUseCase
    val isAllowsTaskCheckByLicense = data.isAllowsTaskCheckByLicense
    val quickActions = emptyList<DocArtQuickActionSettingsEntity>()
    // The current step is read from the navigator at composition and passed to the card.
    val currentStep = LocalDocNavigator.current.currentStep
    val artNameOverflowMode = settingsManager.general().artNameOverflowMode
    val fastOperations = data.fastOperations
    val showMiniatureContainer = true
    val docUseKitMode = doc.getSettingsByType(docInfo.operationType).useKitMode
    val isManualApplyArt = doc.template.isManualApplyArt
    val isUpdateArtRestOnScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
    // Combines the fixed values above with settings and screen data. isReadOnly comes from
    // docInfo, and the filter, view, label and fast operations come from the screen state's
    // content data.
    val detailsData = DocDetailCardViewData(
        snDocFormatUseCase = snDocFormatUseCase,
        isAllowsTaskCheck = isAllowsTaskCheckByLicense,
        docView = view,
        docLabel = label,
        filter = filter,
        isReadOnly = docInfo.isReadOnly,
        operationType = operationType,
        taskExceedAction = taskExceedAction,
        viewMode = taskType,
        quickActionsList = quickActions,
        countDecimalSymbolsInQty = countDecimalSymbols,
        currency = currency,
        artAttrs = artAttrsSettings,
        currentStep = currentStep,
        artNameOverflowMode = artNameOverflowMode,
        isUseBasicCoef = false,
        fastOperations = fastOperations,
        withKits = false,
        kitMode = docUseKitMode,
        isManualApplyArt = isManualApplyArt,
        isNeedUpdateArtRestAfterScan = isUpdateArtRestOnScan,
    )

    // Both card callbacks launch in this composable's coroutine scope. Fast operations are shown
    // in the inner bottom sheet with the doc and current content data, and the full art name is
    // shown in the outer bottom sheet.
    val fastActionMenuData = rememberInvoke { fastOperation: DocDetailCardViewData.CardFastOperation ->
        coroutineScope.launch {
            showFastOperation(fastOperation, innerSheetState, doc, data)
        }
    }
    val onShowArtName = rememberInvoke { text: String ->
        coroutineScope.launch {
            showArtName(bottomSheetState, text)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The image is shown when photos are allowed or when the license is in demo mode. In
        // either case data.imageFile is what gets displayed.
        DocDetailsCard(
            modifier = Modifier.fillMaxWidth(),
            docDetails = data.docDetails,
            doc = doc,
            viewData = detailsData,
            isNeedShowImage = isAllowLoadPhoto ||
                    licenseProvider.isDemoMode(),
            image = data.imageFile,
            onShowArtName = onShowArtName,
            onFastActionClicked = fastActionMenuData
        )
        // A fixed 12 dp gap separates the row card from the card below it.
        Spacer(modifier = Modifier.height(12.dp))

        AppCard(Modifier.fillMaxWidth()) {
            AppCardBox {

            }
        }
    }
}

/**
 * Показать BottomSheet с информацией о превышении лимита
 */
internal fun showCommitLimitExceedBottomSheet(
    doc: Doc,
    docInfo: DocInfo,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocMarkingEnterKizViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    // The task settings are read inside the launched coroutine, so they reflect the doc at the
    // time the sheet opens. actualSelectedQty is passed as null. Commit and dismiss both pass the
    // same row, scan info and barcode args back, to onCommitLimitExceed and onCommitLimitRejected
    // respectively.
    coroutineScope.launch {
        val docTaskSettings = doc.getSettingsByType(docInfo.operationType)
        showDocCommitLimitExceedBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            docDetails = docDetails,
            taskSettings = docTaskSettings,
            actualSelectedQty = null,
            onCommit = { viewModel.onCommitLimitExceed(docDetails, scanInfo, barcodeArgs) },
            onDismiss = { viewModel.onCommitLimitRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

/**
 * Показать BottomSheet с информацией о превышении задания
 */
internal fun showCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocMarkingEnterKizViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
) {
    // Same shape as the limit sheet but without task settings. Confirming calls onCommitTaskExceed
    // and dismissing calls onCommitTaskRejected, both with the original row, scan info and barcode
    // args.
    coroutineScope.launch {
        showDocCommitTaskExceedBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            docDetails = docDetails,
            onCommit = { viewModel.onCommitTaskExceed(docDetails, scanInfo, barcodeArgs) },
            onDismiss = { viewModel.onCommitTaskRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

/**
 * Показать BottomSheet с информацией о превышении единицы задания
 */
internal fun showCommitUnitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocMarkingEnterKizViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
) {
    // Unit-task variant: confirming calls onCommitUnitTaskExceed and dismissing calls
    // onCommitUnitTaskRejected, with the same three values the event carried.
    coroutineScope.launch {
        showDocCommitUnitTaskExceedBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            docDetails = docDetails,
            onCommit = { viewModel.onCommitUnitTaskExceed(docDetails, scanInfo, barcodeArgs) },
            onDismiss = { viewModel.onCommitUnitTaskRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

/**
 * Suspends until showDocSelectDocDetailsBottomSheet returns. The selection callback ignores its
 * first argument and passes the chosen row to the view model along with the barcode args and scan
 * info from the original event. The trailing lambda is passed empty.
 */
internal suspend fun showSelectArtBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocMarkingEnterKizViewModel,
    list: List<DocDetails>,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    showDocSelectDocDetailsBottomSheet(
        coroutineScope = coroutineScope,
        resourcesProvider,
        bottomSheetState = bottomSheetState,
        list = list,
        onCommit = { _, docDetail ->
            viewModel.onDocDetailFromListSelected(docDetail, barcodeArgs, scanInfo)
        }
    ) {}
}

/**
 * Confirmation for cancelling a single marked row. The sheet is cancelable, and "close" only hides
 * it.
 */
private fun showRequestCancelMarkRowBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocMarkingEnterKizViewModel,
    cancelMarkRowButtonStyle: ButtonStyle,
    closeMarkRowButtonStyle: ButtonStyle,
    fullBarcode: String?
) {
    coroutineScope.launch {
        val modalContent = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_title),
            text = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_message),
            question = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_question),
            isCancelable = true,
            negative = resourcesProvider.getString(R.string.action_cancel_mark_row_close) to {
                coroutineScope.launch { bottomSheetState.hide() }
            },
            positive = resourcesProvider.getString(R.string.action_cancel_mark_row_cancel) to {
                // Hide is called first in the same coroutine, so cancelRowByBarcode runs only
                // after hide returns. The full barcode goes in the first slot, and the
                // box-or-pallet slot is null.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.cancelRowByBarcode(fullBarcode, null)
                }
            },
            negativeButtonStyle = closeMarkRowButtonStyle,
            positiveButtonStyle = cancelMarkRowButtonStyle
        )
        // The sheet is shown from the launched coroutine, so this function returns before the
        // sheet is visible.
        bottomSheetState.show(modalContent)
    }
}

/**
 * Confirmation for cancelling a pack or pallet. Unlike the mark-row sheet, isCancelable is not set
 * here, so the default of Content.Commit applies.
 */
private fun showRequestCancelPalletBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocMarkingEnterKizViewModel,
    cancelMarkRowButtonStyle: ButtonStyle,
    closeMarkRowButtonStyle: ButtonStyle,
    packBarcode: String?,
    isPackAsKm: Boolean
) {
    coroutineScope.launch {
        val modalContent = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_cancel_pallet_title),
            text = resourcesProvider.getString(R.string.dialog_doc_cancel_pallet_message),
            question = resourcesProvider.getString(R.string.dialog_doc_cancel_pallet_question),
            negative = resourcesProvider.getString(R.string.action_cancel_mark_row_close) to {
                coroutineScope.launch { bottomSheetState.hide() }
            },
            positive = resourcesProvider.getString(R.string.action_cancel_mark_row_cancel) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // The pack barcode always goes in the box-or-pallet slot. It is also passed as
                    // the full barcode only when the pack was scanned as a marking code: with "P",
                    // PackAsKm gives ("P", "P") and a plain pack gives (null, "P").
                    viewModel.cancelRowByBarcode(if (isPackAsKm) packBarcode else null, packBarcode)
                }
            },
            negativeButtonStyle = closeMarkRowButtonStyle,
            positiveButtonStyle = cancelMarkRowButtonStyle
        )
        bottomSheetState.show(modalContent)
    }
}

/**
 * Preview with every input null and a LOADED preview state. The view model and bus still come from
 * the koinViewModel and LocalDocEvents defaults.
 */
@Composable
@Suppress("UNUSED")
private fun DocMarkingEnterKizScreenPreview() {
    AppThemePreview {
        DocMarkingEnterKizScreen(
            docDetails = null,
            collectDetails = null,
            barcodeArgs = null,
            scanInfo = null,
            screenState = getPreviewScreenState()
        )
    }
}

/**
 * Фейковая ViewModel для превью
 */
internal fun getPreviewViewModel(manager: ScanManager): DocMarkingEnterKizViewModel =
    object : DocMarkingEnterKizViewModel() {
        // Anonymous subclass for previews. Only snDocFormatUseCase, taken from PreviewHelper, and
        // scanManager, taken from the argument, hold values; the overridden callbacks do nothing.
        override val snDocFormatUseCase: SNDocFormatUseCase = PreviewHelper.getSNDocFormatUseCase()
        override val scanManager: ScanManager = manager

        override fun cancelBarcodeScan() {}

        override fun cancelRowByBarcode(fullBarcode: String?, boxOrPalletBarcode: String?) {}

        override fun handleScannedBarcode(barcodeArgs: BarcodeArgs) {}

        override fun initialize(
            doc: Doc,
            docInfo: DocInfo,
            scanInfo: ScanInfo?,
            barcodeArgs: BarcodeArgs?,
            palletDetails: List<DocDetails>?,
            docDetails: DocDetails?,
            collectDetails: DocStepCollectDetails?
        ) {}

        // Always reports that sequence scanning is not used.
        override fun isUseSequenceScan(): Boolean =
            false

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}

        override fun onCommitCrptMismatches(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo, crptResult: CrptDocResult) {}

        override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}

        override fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}

        override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}

        override fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}

        override fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}

        override fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}

        override fun onDocDetailFromListSelected(docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo) {}

        override fun refreshData() {}
    }

/**
 * Состояние экрана для превью
 */
internal fun getPreviewScreenState(): DocMarkingEnterKizScreenState = DocMarkingEnterKizScreenStateImpl(
    initialContentState = DocMarkingEnterKizScreenState.ContentState.LOADED,
    initialView = DocViewEntity(),
    initialLabel = DocLabel(),
    initialImageFile = null,
    initialDocDetails = DocDetails.empty(),
    initialCurrency = "",
    initialAttrsSettings = ArtAttrsSettingsEntity.empty(),
    initialCountDecimalSymbolsInQty = 0,
    initialIsAllowsTaskCheckByLicense = false,
    initialFilter = DMDocFilters.ALL_DATA
)
