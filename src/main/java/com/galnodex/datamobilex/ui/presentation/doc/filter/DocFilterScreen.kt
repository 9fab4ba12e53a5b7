/*
 * Runs the filter step of a document: it lists the document rows, takes scans, and sends the user
 * on to the next step or to confirmation sheets. DocFilterScreen gathers composition locals and
 * remembered state, then starts several effects. Some drain navigation results from the
 * SavedStateHandle; others collect doc bus events, view-model events and RFID scan-queue events.
 * It then draws DocFilterScreenContent. The two main flows are collected by collector objects
 * whose parameters mirror handleDocEvent and handleViewModelEvent. Those functions route scans to
 * the view model, forward row inserts and mode changes to the DocHandler, open confirmation
 * sheets, or pass the rest to DocFilterScreenState. viewModel.init is called before the route's
 * barcode args are handed on, and each navigation-result handler removes its key before acting.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.extensions.toOldBarcode
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocCameraState
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailOperationNotificationEventHandler
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailsListContent
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.openArtCard
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.rememberDocDetailOperationNotificationEventHandler
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocArtNotFindBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitDeleteArtFromDocBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitDeleteKitLogsFromDocBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitPlaceQtyExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitUnitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocRequestCommitCrptMismatchesBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocSelectBarcodeBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocSelectDocDetailsBottomSheet
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * UI-экран шага ввода артикула (фильтр строк документа).
 *
 * @param savedStateHandle Сохранённое состояние маршрута: через него приходят результаты экранов
 * выбора/создания артикула.
 * @param args Аргументы штрихкода, с которыми открыт шаг (обрабатываются один раз).
 * @param isFromBackStack Экран восстановлен из back stack: аргументы штрихкода не обрабатываются.
 * @param scanInfo Информация о сканировании, с которой открыт шаг.
 */
@Composable
fun DocFilterScreen(
    savedStateHandle: SavedStateHandle?,
    args: BarcodeArgs?,
    isFromBackStack: Boolean,
    scanInfo: ScanInfo?,
    doc: Doc = LocalDoc.current,
    docInfo: DocInfo = LocalDocInfo.current,
    docNavigator: DocNavigator = LocalDocNavigator.current,
    docEvents: DocEventBus = LocalDocEvents.current,
    cameraState: DocCameraState = LocalDocCameraState.current,
    viewModel: DocFilterViewModel = koinViewModel {
        // Order matters: doc, docInfo, docNavigator, docEventBus, cameraState.
        parametersOf(doc, docInfo, docNavigator, docEvents, cameraState)
    },
) {
    /* #region CompositionLocals data */
    val resourcesProvider = LocalResources.current
    val notificationManager = LocalNotificationBus.current
    val soundManager = LocalSoundManager.current
    // Read at each composition; barcodeKeyboardType below follows the current general setting.
    val settingsManager = LocalSettingsManager.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    val docBottomBarState = LocalDocBottomBar.current
    val docHandler = LocalDocHandler.current
    val appEventBus = LocalActivityEventBus.current
    // The lifecycle owner feeds the ON_RESUME check further down. Its DisposableEffect is keyed on
    // it, so a new owner gets a new observer.
    val lifecycleOwner = LocalLifecycleOwner.current
    /* #endregion */

    val coroutineScope = rememberCoroutineScope()
    // One list state serves both the rows list and the toolbar, which receives it as its scroll
    // state in setupToolbar.
    val lazyListState = rememberLazyListState()
    val keyboardCursor = rememberKeyboardCursor()
    // The component is used by the handlers below to open the camera scanner, play sounds, print
    // tickets and turn image files into URIs for the photo launchers.
    val screenComponent = rememberDocScreenComponent()
    val docDetailEventHandler = rememberDocDetailOperationNotificationEventHandler()
    // Kept for the screen's lifetime. handleViewModelEvent passes it the screen state's
    // notification events together with the bus, the sound manager and the view model's scan
    // manager.
    val eventHandler = remember { DocFilterNotificationEventHandler() }
    // A single instance is kept across recompositions, so the debounce on the "find in database"
    // action of the manual entry sheet applies across sheet openings.
    val singleEventHandler = remember { SingleEventHandler(500) }
    // The barcode args of the route are handled once: not again after recomposition, and never
    // when the screen comes back from the back stack.
    val needReadBarcodeArgs = remember { NeedReadBarcodeArgsState() }
    // A missing scanInfo becomes an empty ScanInfo. The value is rebuilt on each recomposition,
    // but the effects keyed on Unit keep the one from the first composition.
    val stepScanInfo = scanInfo ?: ScanInfo()

    // The styles are resolved during composition and handed to the suspend sheet helpers, which
    // run later in coroutines, outside composition.
    val createButtonStyle = primaryFilledButtonStyle()
    val bindButtonStyle = outlinedButtonStyle()
    val negativeButtonStyle = outlinedButtonStyle()
    val cancelRowButtonStyle = outlinedButtonStyle()
    val closeCancelRowButtonStyle = negativeOutlinedButtonStyle()
    // When the general setting asks for it, the manual barcode sheet offers a digits-only
    // keyboard; otherwise it offers free text.
    val barcodeKeyboardType =
        if (settingsManager.general().isShowOnlyNumbersKeyboardOnBarcodeSearch) KeyboardType.Number
        else KeyboardType.Text

    // The state starts as LOADING in FILTER mode with all rows, so LoadingContent is drawn until
    // the screen state changes to USUAL.
    val screenState = rememberDocFilterScreenState(
        resourcesProvider = resourcesProvider,
        state = DocFilterScreenState.ScreenState.LOADING,
        mode = DocFilterScreenState.Mode.FILTER,
        filter = DMDocFilters.ALL_DATA,
    )

    // Photo of the article (art images sheet) and photo of a row (row menu).
    val createPhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean> =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { isTaken ->
            viewModel.handleTakePhotoResult(isTaken)
        }
    // TakePicture only reports whether a picture was saved, so the view model must already know
    // the target file. Both launchers are started in handleViewModelEvent with a URI from
    // screenComponent.getUriFromFile.
    val createPhotoInBottomSheetLauncher: ManagedActivityResultLauncher<Uri, Boolean> =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { isTaken ->
            viewModel.handleTakeDocDetailPhotoResult(isTaken)
        }

    // #region Navigation results
    // The keys must match the ones the returning screens write; each handler removes its key, so
    // a result is consumed once.
    LaunchedEffect(savedStateHandle) {
        // With null as the default, nothing is handled until a returning screen stores a
        // DocCreateArt result under this key.
        savedStateHandle?.getStateFlow<NavigatorResult.DocCreateArt?>(NavigatorResult.DocCreateArt.KEY, null)
            ?.collect { result -> result?.let { handleCreateArtResultState(savedStateHandle, it, viewModel) } }
    }
    LaunchedEffect(savedStateHandle) {
        // The barcode edit screen that follows an art-for-bind choice returns its result here;
        // handleChooseArtForBindResultState opens that screen.
        savedStateHandle?.getStateFlow<NavigatorResult.DocEditBarcodeAfterBind?>(NavigatorResult.DocEditBarcodeAfterBind.KEY, null)
            ?.collect { result -> result?.let { handleEditArtAfterBindResultState(savedStateHandle, it, viewModel) } }
    }
    LaunchedEffect(savedStateHandle) {
        // This result is handled by navigation, not by the view model: the chosen art leads on to
        // the barcode edit screen.
        savedStateHandle?.getStateFlow<NavigatorResult.ChooseArtForBindDoc?>(NavigatorResult.ChooseArtForBindDoc.KEY, null)
            ?.collect { result -> result?.let { handleChooseArtForBindResultState(savedStateHandle, it, docNavigator) } }
    }
    LaunchedEffect(savedStateHandle) {
        // An art picked for manual entry is passed to viewModel.onArtForManualEnterChosen with its
        // barcode.
        savedStateHandle?.getStateFlow<NavigatorResult.ChooseArt?>(NavigatorResult.ChooseArt.KEY, null)
            ?.collect { result -> result?.let { handleChooseArtForManualEnterResultState(savedStateHandle, it, viewModel) } }
    }
    LaunchedEffect(savedStateHandle) {
        // A chosen kit goes through the same view-model call as a chosen art.
        savedStateHandle?.getStateFlow<NavigatorResult.ChooseKit?>(NavigatorResult.ChooseKit.KEY, null)
            ?.collect { result -> result?.let { handleChooseKitForManualEnterResultState(savedStateHandle, it, viewModel) } }
    }
    LaunchedEffect(savedStateHandle) {
        // Without a handle this effect ends at once. Past this point, the non-null handle is what
        // reaches the handler.
        val handle = savedStateHandle ?: return@LaunchedEffect
        // Unlike the effects above, every emission reaches handleChooseArtByArtsIds, null
        // included, so any null check is left to that function.
        handle.getStateFlow<NavigatorResult.ChooseArtByArtsIds?>(NavigatorResult.ChooseArtByArtsIds.KEY, null)
            .collect { result -> handleChooseArtByArtsIds(result, handle, viewModel) }
    }
    LaunchedEffect(savedStateHandle) {
        val handle = savedStateHandle ?: return@LaunchedEffect
        // This result type exposes its key as the lower-case key property, not KEY.
        handle.getStateFlow<NavigatorResult.DocWasCleared?>(NavigatorResult.DocWasCleared.key, null)
            .collect { result ->
                if (result != null) handle.remove<NavigatorResult.DocWasCleared>(NavigatorResult.DocWasCleared.key)
                // Called for every emission, including null. The key is removed before the call
                // when a result is present.
                onDocWasCleared(result, viewModel)
            }
    }
    LaunchedEffect(savedStateHandle) {
        val handle = savedStateHandle ?: return@LaunchedEffect
        // This result follows the same pattern as DocWasCleared: the key is removed first, then
        // the handler runs for any emission.
        handle.getStateFlow<NavigatorResult.DetailsWasDeleted?>(NavigatorResult.DetailsWasDeleted.key, null)
            .collect { result ->
                if (result != null) handle.remove<NavigatorResult.DetailsWasDeleted>(NavigatorResult.DetailsWasDeleted.key)
                // onDetailsWasDeleted receives null results as well, so it must tolerate them.
                onDetailsWasDeleted(result, viewModel)
            }
    }
    // #endregion

    // #region Events
    LaunchedEffect(Unit) {
        // Doc bus events are collected while the screen is shown. Each of the three request
        // callbacks launches a new coroutine, so opening a sheet does not hold up the collector.
        docEvents.eventFlow.collect(
            DocEventCollector(
                screenState = screenState,
                viewModel = viewModel,
                screenComponent = screenComponent,
                showEnterBarcodeBottomSheet = {
                    coroutineScope.launch {
                        // The styles, keyboard type, debounce handler and settings built during
                        // composition are handed over here, with the screen state as the last
                        // argument.
                        ShowEnterBarcodeBottomSheetEffect(
                            resourcesProvider = resourcesProvider,
                            coroutineScope = coroutineScope,
                            bottomSheetState = bottomSheetState,
                            doc = doc,
                            negativeButtonStyle = negativeButtonStyle,
                            barcodeKeyboardType = barcodeKeyboardType,
                            singleEventHandler = singleEventHandler,
                            settingsManager = settingsManager,
                            appEventBus = appEventBus,
                            nav = docNavigator,
                            docInfo = docInfo,
                            it = screenState
                        )
                    }
                },
                selectKitFromArts = {
                    coroutineScope.launch { SelectKitFromArts(docNavigator, docInfo, doc) }
                },
                showSelectFilterBottomSheet = {
                    coroutineScope.launch {
                        // A new SelectFilterBottomSheetTask is built for each request and run in
                        // its own coroutine.
                        SelectFilterBottomSheetTask(
                            docInfo = docInfo,
                            viewModel = viewModel,
                            bottomSheetState = bottomSheetState,
                            docNavigator = docNavigator,
                            resourcesProvider = resourcesProvider,
                            coroutineScope = coroutineScope,
                            screenState = screenState,
                            doc = doc
                        ).run()
                    }
                },
                scanInfo = stepScanInfo,
                coroutineScope = coroutineScope,
                notificationManager = notificationManager,
                resourcesProvider = resourcesProvider
            )
        )
    }

    LaunchedEffect(Unit) {
        // The collector receives every dependency that handleViewModelEvent takes, including both
        // photo launchers and all four button styles.
        viewModel.eventFlow.collect(
            DocDetailListEventCollector(
                screenState = screenState,
                viewModel = viewModel,
                docNavigator = docNavigator,
                screenComponent = screenComponent,
                docDetailEventHandler = docDetailEventHandler,
                eventHandler = eventHandler,
                resourcesProvider = resourcesProvider,
                notificationManager = notificationManager,
                docHandler = docHandler,
                soundManager = soundManager,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docEventBus = docEvents,
                createButtonStyle = createButtonStyle,
                bindButtonStyle = bindButtonStyle,
                docInfo = docInfo,
                doc = doc,
                createPhotoLauncher = createPhotoLauncher,
                createPhotoInBottomSheetLauncher = createPhotoInBottomSheetLauncher,
                cancelRowButtonStyle = cancelRowButtonStyle,
                closeCancelRowButtonStyle = closeCancelRowButtonStyle
            )
        )
    }

    LaunchedEffect(Unit) {
        // RFID tags turned into barcodes come back one by one through the scan queue.
        viewModel.getRfidEventFlow().collect(ScanQueueEventCollector(viewModel))
    }
    // #endregion

    LaunchedEffect(Unit) {
        // The screen flags, the bottom bar and the toolbar are set up first, and init is called
        // next. Only after that can the route barcode reach OnBarcodeScannedEffect.
        setupAppScreenState(appScreenState)
        setupBottomBar(docBottomBarState)
        setupToolbar(toolbarState, screenState, doc, lazyListState)
        viewModel.init()
        // Barcode args of the route are handled once, only on a fresh opening of the step.
        if (needReadBarcodeArgs.value && !isFromBackStack && args != null) {
            // Example: with args present and isFromBackStack false, the flag goes from true to
            // false and the barcode is handed to OnBarcodeScannedEffect with stepScanInfo.
            needReadBarcodeArgs.value = false
            OnBarcodeScannedEffect(viewModel, args, stepScanInfo)
        } else {
            // In every other case the flag is cleared too: a return from the back stack, or a
            // route without args, leaves nothing to read later.
            needReadBarcodeArgs.value = false
        }
    }

    // The toolbar search filters the rows by the typed text.
    toolbarState.search?.searchValue?.let { searchValue ->
        ChangedEffect(searchValue) { viewModel.setSearchText(it.orEmpty()) }
    }

    // The title depends on the loaded kit info and read-only flag, so it follows the state.
    LaunchedEffect(screenState.kitInfo, screenState.kitMode, screenState.state) {
        // setupToolbar sets the first title. This effect recomputes it through getTitle(doc)
        // whenever kitInfo, kitMode or the screen state changes.
        toolbarState.title = screenState.getTitle(doc)
    }

    DisposableEffect(lifecycleOwner) {
        // Back on the screen with a pending camera request: the camera scanner opens once.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && screenState.isNeedOpenCamera) {
                // The request is cleared before the scanner opens, so a later ON_RESUME does not
                // open it again.
                screenState.isNeedOpenCamera = false
                screenComponent.openCameraScanner()
            }
        }
        // The observer is added in the effect body. The disposable below is the effect's result,
        // and it is disposed when the effect leaves composition or lifecycleOwner changes.
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // DocFilterScreenContent is drawn on every composition and chooses its body from state.state
    // and state.mode.
    DocFilterScreenContent(
        state = screenState,
        listState = lazyListState,
        viewModel = viewModel,
        coroutineScope = coroutineScope,
        keyboardCursor = keyboardCursor,
    )
}

/**
 * Content of the filter step: a loader while the filter data load, then the rows list (FILTER)
 * or the last scanned row (FAST_SCAN).
 */
@Composable
fun DocFilterScreenContent(
    state: DocFilterScreenState,
    listState: LazyListState,
    viewModel: DocFilterViewModel,
    coroutineScope: CoroutineScope,
    keyboardCursor: KeyboardCursor,
) {
    when (state.state) {
        DocFilterScreenState.ScreenState.LOADING -> LoadingContent()
        DocFilterScreenState.ScreenState.USUAL -> when (state.mode) {
            DocFilterScreenState.Mode.FILTER -> FilterContent(
                state = state,
                listState = listState,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                keyboardCursor = keyboardCursor
            )

            // Fast scan gets no list state or keyboard cursor: it draws only the last scanned row.
            DocFilterScreenState.Mode.FAST_SCAN -> FastScanContent(state, coroutineScope)
        }
    }
}

@Composable
private fun LoadingContent() {
    // The indicator is top-aligned inside a full-size box with the loader padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

@Composable
private fun FilterContent(
    state: DocFilterScreenState,
    listState: LazyListState,
    viewModel: DocFilterViewModel,
    coroutineScope: CoroutineScope,
    keyboardCursor: KeyboardCursor,
) {
    val docInfo = LocalDocInfo.current
    // Remembered for the screen. Kit collection falls back to it when docInfo has no kit scan
    // info.
    val scanInfo = remember { ScanInfo() }
    // Remembered per view model, so getDocDetailsFlow is called once per view model and not on
    // every recomposition.
    val lazyItems = remember(viewModel) { viewModel.getDocDetailsFlow() }.collectAsLazyPagingItems()
    // Pull-to-refresh reloads the task of the document from the server.
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = state.isTaskLoading,
        onRefresh = remember(viewModel) { { viewModel.refreshTask() } },
    ) {
        // The collect-kit callback builds BarcodeArgs from the row's own barcode. The kit's scan
        // info takes precedence over the local one.
        DocDetailsListContent(
            modifier = Modifier
                .fillMaxSize()
                .padding(AppPadding.content),
            screenState = state,
            lazyListState = listState,
            lazyItems = lazyItems,
            viewModel = viewModel,
            coroutineScope = coroutineScope,
            keyboardCursor = keyboardCursor,
            onCollectKitClicked = { docDetails ->
                viewModel.collectKit(
                    docDetails = docDetails,
                    barcodeArgs = BarcodeArgs(docDetails.barcode.barcode),
                    scanInfo = docInfo.kitInfo?.scanInfo ?: scanInfo
                )
            }
        )
    }
}

@Composable
private fun FastScanContent(state: DocFilterScreenState, coroutineScope: CoroutineScope) {
    // Without view data the content stays empty.
    val viewData = state.viewData ?: return
    // Nothing was scanned yet in this document: there is no previous row to show.
    val lastDocDetails = state.lastDocDetails ?: return
    // Rebuilt on every recomposition from the current locals, then drawn inside the padded column
    // below.
    val content = FastScanDetailsContent(
        screenState = state,
        licenseProvider = LocalLicenseProvider.current,
        lastDocDetails = lastDocDetails,
        doc = LocalDoc.current,
        viewData = viewData,
        coroutineScope = coroutineScope,
        bottomSheetState = LocalBottomSheetState.current
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content)
    ) {
        with(content) { Content() }
    }
}

/**
 * Scanning is allowed on this step, with the soft floating scan button.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
}

/**
 * The filter step is the base step of the document, so the doc bottom bar and its toolbar
 * actions are shown.
 */
private fun setupBottomBar(docBottomBarState: DocBottomBarState) {
    docBottomBarState.isVisible = true
    docBottomBarState.isToolbarActionsVisible = true
}

/**
 * Sets the first title and hands the rows list scroll state to the toolbar. It also turns on the
 * toolbar search, whose text DocFilterScreen passes to viewModel.setSearchText.
 */
private fun setupToolbar(
    toolbarState: AppToolbarState,
    screenState: DocFilterScreenState,
    doc: Doc,
    lazyListState: LazyListState
) {
    toolbarState.title = screenState.getTitle(doc)
    toolbarState.scrollState = lazyListState
    toolbarState.setupSearch(hasSearch = true)
}

/**
 * Doc-level events for the filter step: scans, RFID/NFC, requests from the bottom bar and the
 * events after which the rows have to be reloaded.
 */
internal suspend fun handleDocEvent(
    event: DocEvent,
    screenState: DocFilterScreenState,
    viewModel: DocFilterViewModel,
    screenComponent: DocFilterComponent,
    showEnterBarcodeBottomSheet: () -> Unit,
    selectKitFromArts: () -> Unit,
    showSelectFilterBottomSheet: () -> Unit,
    showKitFullyCollectedNotification: () -> Unit,
    scanInfo: ScanInfo
) {
    // Scan, RFID, NFC and mode events go straight to the view model, and only the barcode ones
    // carry the step's scanInfo. HandleScannedBarcode passes no camera flag, unlike
    // BarcodeScanned. Bottom-bar requests call back into the screen, which opens its sheets in
    // coroutines of its own. The grouped change events only reload the rows, and any other event
    // is ignored.
    when (event) {
        is DocEvent.BarcodeScanned ->
            viewModel.onBarcodeScanned(event.barcodeArgs, scanInfo, event.isFromCameraScanner)

        is DocEvent.HandleScannedBarcode ->
            viewModel.handleScannedBarcode(event.barcodeArgs, scanInfo)

        is DocEvent.RfidScanned -> viewModel.onRfidScanned(event.rfidArgs)

        is DocEvent.NfcScanned -> viewModel.onNfcScanned(event.message)

        is DocEvent.LastScanInfoChanged -> viewModel.onLastScanInfoChanged(event.docDetails)

        is DocEvent.FastScanModeChanged -> viewModel.onFastScanModeChanged(event.isEnabled)

        is DocEvent.UserFiltersUsageChanged -> viewModel.onUseUsersFiltersChanged(event.isEnabled)

        is DocEvent.GroupRowsWasLoaded -> {
            // The rows are reloaded before the optional UPDATE_ROWS sound, which plays only when
            // the event asks for it.
            viewModel.reloadItems()
            if (event.isNeedPlaySound) {
                screenComponent.playSoundIfAllow(SoundType.UPDATE_ROWS)
            }
        }

        DocEvent.RequestAddAction -> showEnterBarcodeBottomSheet()

        DocEvent.RequestEnterKit -> selectKitFromArts()

        DocEvent.RequestChangeFilter -> showSelectFilterBottomSheet()

        DocEvent.KitCollected -> showKitFullyCollectedNotification()

        is DocEvent.ClearDocCanceled,
        DocEvent.DocCleared,
        DocEvent.ArtCleared,
        DocEvent.RowCanceled,
        DocEvent.RowCanceledByBarcode,
        DocEvent.InsertRowFinished,
        DocEvent.FullPackCommitted,
        DocEvent.UsePackConditionChanged,
        is DocEvent.PackChanged,
        is DocEvent.CellChanged -> viewModel.reloadItems()

        else -> Unit
    }
}

/**
 * View-model events: steps, row inserts and confirmation sheets are handled here; everything
 * else goes to the screen state, which turns it into state changes and notifications.
 */
internal suspend fun handleViewModelEvent(
    screenState: DocFilterScreenState,
    viewModel: DocFilterViewModel,
    docNavigator: DocNavigator,
    screenComponent: DocFilterComponent,
    event: DocDetailListViewModel.Event,
    docDetailEventHandler: DocDetailOperationNotificationEventHandler,
    eventHandler: DocFilterNotificationEventHandler,
    resourcesProvider: ResourcesProvider,
    notificationManager: NotificationBus,
    docHandler: DocHandler,
    soundManager: SoundManager,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docEventBus: DocEventBus,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle,
    docInfo: DocInfo,
    doc: Doc?,
    createPhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    createPhotoInBottomSheetLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cancelRowButtonStyle: ButtonStyle,
    closeCancelRowButtonStyle: ButtonStyle
) {
    when (event) {
        is DocFilterViewModel.Event.CommitStep -> {
            docNavigator.commitStep(
                DocStepParams.Out.Filters(
                    docDetails = event.docDetails,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs,
                    collectDetails = event.collectDetails
                )
            )
        }

        is DocFilterViewModel.Event.CommitStepWithPalletDetails -> {
            // A selective check opens its own screen instead of committing the step.
            if (event.isSelectiveCheck) {
                // Only scanInfo goes to the selective check screen; the pallet details and barcode
                // args are not passed on.
                docNavigator.navigateToSelectiveCheckPack(event.scanInfo)
            } else {
                // Pallet rows leave the step as one FiltersWithPalletDetails output, not as
                // separate row commits.
                docNavigator.commitStep(
                    DocStepParams.Out.FiltersWithPalletDetails(
                        palletDetails = event.palletDetails,
                        scanInfo = event.scanInfo,
                        barcodeArgs = event.barcodeArgs
                    )
                )
            }
        }

        is DocFilterViewModel.Event.InsertRow -> docHandler.sendEvent(
            DocHandler.DocHandlerEvent.InsertRow(
                docDetails = event.docDetails,
                scanInfo = event.scanInfo,
                barcodeArgs = event.barcodeArgs
            )
        )

        is DocFilterViewModel.Event.InsertPalletRows -> docHandler.sendEvent(
            DocHandler.DocHandlerEvent.InsertPalletRows(
                docDetailsList = event.docDetailsList,
                scanInfo = event.scanInfo,
                barcodeArgs = event.barcodeArgs
            )
        )

        is DocFilterViewModel.Event.ChangeIsUseUserFilters -> docHandler.sendEvent(
            DocHandler.DocHandlerEvent.ChangeIsUseUserFilters(event.isEnabled)
        )

        is DocFilterViewModel.Event.FastScanMode.ChangeFastScanMode -> docHandler.sendEvent(
            DocHandler.DocHandlerEvent.ChangeFastScanMode(event.isEnabled)
        )

        is DocFilterViewModel.Event.ReadOnlyChanged ->
            docEventBus.sendEvent(DocEvent.ReadOnlyChanged(event.isReadOnly))

        is DocFilterViewModel.Event.Exit.Allow -> docNavigator.navigateBack()

        is DocFilterViewModel.Event.Kit.Collect ->
            docHandler.sendEvent(DocHandler.DocHandlerEvent.Kit.Collect(event.kitInfo))

        is DocFilterViewModel.Event.Kit.Exit ->
            docHandler.sendEvent(DocHandler.DocHandlerEvent.Kit.Exit)

        is DocFilterViewModel.Event.Kit.FinishCollect ->
            docHandler.sendEvent(DocHandler.DocHandlerEvent.Kit.FinishCollect)

        is DocFilterViewModel.Event.RequestSelectArt -> {
            // For the picked row, the event's barcode args are kept when present; otherwise args
            // are built from that row's barcode. The scan info always comes from the event.
            showDocSelectDocDetailsBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                list = event.list,
                onCommit = { _, docDetails ->
                    viewModel.onDocDetailFromListSelected(
                        docDetails,
                        event.barcodeArgs ?: BarcodeArgs(docDetails.barcode.barcode),
                        event.scanInfo
                    )
                }
            )
        }

        is DocFilterViewModel.Event.RequestCreateNewArt -> {
            // Without barcode args there is nothing to create or bind, so the event ends here and
            // no sheet is shown.
            val barcodeArgs = event.barcodeArgs ?: return
            // The create and bind actions appear as the event allows. Each action navigates in its
            // own coroutine on coroutineScope.
            showDocArtNotFindBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                barcodeArgs = barcodeArgs,
                isAllowBarcodeBinding = event.isAllowBarcodeBinding,
                isAllowArtCreating = event.isAllowArtCreating,
                onCommit = {
                    coroutineScope.launch {
                        // The created art is expected back under NavigatorResult.DocCreateArt.KEY,
                        // which handleCreateArtResultState drains.
                        docNavigator.navigateToCreateArt(barcodeArgs = barcodeArgs, scanInfo = event.scanInfo)
                    }
                },
                onBindBarcode = {
                    coroutineScope.launch {
                        // docOutIdList comes from docInfo.getDocOutIdListIfParent. With doc null
                        // the list is empty and isMarkingDoc is false. The chosen art comes back
                        // under ChooseArtForBindDoc.KEY.
                        docNavigator.navigateToChooseArtForBind(
                            barcode = barcodeArgs.barcode!!,
                            operationType = docInfo.operationType,
                            docOutIdList = doc?.let { docInfo.getDocOutIdListIfParent(it) } ?: emptyList(),
                            isMarkingDoc = doc?.template?.markingSettings?.isMarkingsDoc ?: false,
                            scanInfo = event.scanInfo,
                            barcodeArgs = barcodeArgs
                        )
                    }
                },
                createButtonStyle = createButtonStyle,
                bindButtonStyle = bindButtonStyle,
            )
        }

        is DocFilterViewModel.Event.NeedCommitLimitExceed -> {
            // The exceed sheets share this fallback: the event's args when present, otherwise args
            // built from the row's barcode.
            val barcodeArgs = event.barcodeArgs ?: BarcodeArgs(event.docDetails.barcode.barcode)
            // Task settings are taken from the given doc, or from the view model's doc when it is
            // null, and picked by the operation type. Commit and dismiss both receive the resolved
            // args.
            showDocCommitLimitExceedBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                docDetails = event.docDetails,
                taskSettings = (doc ?: viewModel.doc).getSettingsByType(docInfo.operationType),
                actualSelectedQty = event.actualSelectedQty,
                onCommit = { viewModel.onCommitLimitExceed(event.docDetails, event.scanInfo, barcodeArgs) },
                onDismiss = { viewModel.onCommitLimitRejected(event.docDetails, event.scanInfo, barcodeArgs) }
            )
        }

        is DocFilterViewModel.Event.NeedCommitTaskExceed -> {
            // Commit and reject are action objects built from the same row, scan info and resolved
            // args.
            val barcodeArgs = event.barcodeArgs ?: BarcodeArgs(event.docDetails.barcode.barcode)
            showDocCommitTaskExceedBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                docDetails = event.docDetails,
                onCommit = CommitTaskExceedAction(viewModel, event.docDetails, event.scanInfo, barcodeArgs),
                onDismiss = CommitTaskRejectedAction(viewModel, event.docDetails, event.scanInfo, barcodeArgs)
            )
        }

        is DocFilterViewModel.Event.NeedCommitTaskExceedForChangeQty -> {
            // For a quantity change, the changed quantity goes both to the sheet and to the commit
            // action; the reject action does not receive it.
            val barcodeArgs = event.barcodeArgs ?: BarcodeArgs(event.docDetails.barcode.barcode)
            showDocCommitTaskExceedBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                docDetails = event.docDetails,
                onCommit = CommitTaskExceedForChangeQtyAction(
                    viewModel, event.docDetails, event.scanInfo, barcodeArgs, event.changedQty
                ),
                onDismiss = CommitTaskExceedForChangeQtyRejectedAction(
                    viewModel, event.docDetails, event.scanInfo, barcodeArgs
                ),
                changedQty = event.changedQty
            )
        }

        is DocFilterViewModel.Event.NeedCommitUnitTaskExceed -> {
            val barcodeArgs = event.barcodeArgs ?: BarcodeArgs(event.docDetails.barcode.barcode)
            // The unit-task sheet follows the task-exceed pattern, with a commit action and a
            // reject action built from the same row, scan info and args.
            showDocCommitUnitTaskExceedBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                docDetails = event.docDetails,
                onCommit = UnitTaskExceedCommitAction(viewModel, event.docDetails, event.scanInfo, barcodeArgs),
                onDismiss = UnitTaskRejectCommitAction(viewModel, event.docDetails, event.scanInfo, barcodeArgs)
            )
        }

        is DocFilterViewModel.Event.NeedCommitPlaceQtyExceed -> {
            // This sheet receives no row details, only the two actions that carry them.
            val barcodeArgs = event.barcodeArgs ?: BarcodeArgs(event.docDetails.barcode.barcode)
            showDocCommitPlaceQtyExceedBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                onCommit = CommitPlaceQtyExceedAction(viewModel, event.docDetails, event.scanInfo, barcodeArgs),
                onDismiss = CommitPlaceQtyRejectedAction(viewModel, event.docDetails, event.scanInfo, barcodeArgs)
            )
        }

        is DocFilterViewModel.Event.NeedCommitPalletTaskExceed -> {
            // The sheet is built inline. Its positive action receives the whole pallet row list
            // with the event's args and scan info; its negative action receives only the scope and
            // the sheet state.
            bottomSheetState.show(
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.error_doc_verify_task_pallet_exceed_title),
                    text = resourcesProvider.getString(R.string.error_doc_verify_task_pallet_exceed_message),
                    question = resourcesProvider.getString(R.string.dialog_question_continue),
                    isCancelable = true,
                    positive = resourcesProvider.getString(R.string.action_yes) to CommitTaskPalletExceedLaunchAction(
                        coroutineScope, bottomSheetState, viewModel, event.docDetailsList, event.barcodeArgs, event.scanInfo
                    ),
                    negative = resourcesProvider.getString(R.string.action_no) to
                            PalletExceedSheetLaunchAction(coroutineScope, bottomSheetState),
                )
            )
        }

        is DocFilterViewModel.Event.NeedCommitPalletLimitExceed -> {
            // Same layout as the pallet task sheet, but with the pallet-limit title, message and
            // question, and its own limit action.
            bottomSheetState.show(
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_title),
                    text = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_message),
                    question = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_question),
                    isCancelable = true,
                    positive = resourcesProvider.getString(R.string.action_yes) to CommitLimitPalletExceedAction(
                        coroutineScope, bottomSheetState, viewModel, event.docDetailsList, event.barcodeArgs, event.scanInfo
                    ),
                    negative = resourcesProvider.getString(R.string.action_no) to
                            CommitLimitPalletExceedShowLambda(coroutineScope, bottomSheetState),
                )
            )
        }

        is DocFilterViewModel.Event.RequestCommitPartialUpl -> {
            // An empty list ends the handling. Example: with three rows, the first one fills the
            // sheet, while commit still sends all three.
            val first = event.docDetailList.firstOrNull() ?: return
            showDocCommitTaskExceedBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                docDetails = first,
                onCommit = {
                    viewModel.onCommitPartialUpl(event.docDetailList, event.barcodeArgs, event.scanInfo)
                }
            )
        }

        is DocFilterViewModel.Event.RequestCommitCrptMismatches -> {
            // The error sound plays before the sheet, as in the already-scanned cases below.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showDocRequestCommitCrptMismatchesBottomSheet(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                crptResult = event.crptResult,
                onCommit = {
                    viewModel.onCommitCrptMismatches(event.barcodeArgs, event.scanInfo, event.crptResult)
                }
            )
        }

        is DocFilterViewModel.Event.RequestDeleteArtInDoc -> {
            // No sheet is shown here: the delete goes straight to the view model with the resolved
            // args.
            val barcodeArgs = event.barcodeArgs ?: BarcodeArgs(event.docDetails.barcode.barcode)
            viewModel.onDeleteArtInDoc(event.docDetails, barcodeArgs, event.scanInfo)
        }

        is DocFilterViewModel.Event.DeleteArtFromDoc.Request -> showCommitDeleteArtFromDocBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            localSelectedQuantity = event.localSelectedQuantity,
            onCommit = { viewModel.clearArtDetailsLogs(event.docDetails) }
        )

        is DocFilterViewModel.Event.DeleteKitFromDoc.Request -> showCommitDeleteKitLogsFromDocBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            onCommit = { viewModel.clearArtDetailsLogs(event.docDetails) }
        )

        is DocFilterViewModel.Event.BarcodeScanned.SuchMarkCodeAlreadyScanned -> {
            // With isPack false the sheet uses the mark-row texts and stays cancelable.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCancelMarkRowBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                isPack = false,
                onCancelRow = CancelMarkRowLauncher(coroutineScope, bottomSheetState, viewModel, event.fullBarcode),
                onDismiss = CancelMarkRowLaunchAction(coroutineScope, bottomSheetState),
                cancelRowButtonStyle = cancelRowButtonStyle,
                closeCancelRowButtonStyle = closeCancelRowButtonStyle
            )
        }

        is DocFilterViewModel.Event.BarcodeScanned.PackAlreadyScanned -> {
            // With isPack true the sheet cannot be cancelled, so the user has to choose one of its
            // buttons. CancelPackLauncher receives true here and false in the pallet case below.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCancelMarkRowBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                isPack = true,
                onCancelRow = CancelPackLauncher(
                    coroutineScope, bottomSheetState, true, viewModel, event.fullBarcode
                ),
                onDismiss = HidePackSheetLauncher(coroutineScope, bottomSheetState),
                cancelRowButtonStyle = cancelRowButtonStyle,
                closeCancelRowButtonStyle = closeCancelRowButtonStyle
            )
        }

        is DocFilterViewModel.Event.PalletScan.PalletAlreadyScanned -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            // The sound plays before this check, so a pallet event without a barcode still sounds
            // but shows no sheet.
            val fullBarcode = event.fullBarcode ?: return
            showCancelMarkRowBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                isPack = true,
                onCancelRow = CancelPackLauncher(
                    coroutineScope, bottomSheetState, false, viewModel, fullBarcode
                ),
                onDismiss = HidePackSheetLauncher(coroutineScope, bottomSheetState),
                cancelRowButtonStyle = cancelRowButtonStyle,
                closeCancelRowButtonStyle = closeCancelRowButtonStyle
            )
        }

        is DocFilterViewModel.Event.TakePhoto.Success ->
            createPhotoLauncher.launch(screenComponent.getUriFromFile(event.imageFile))

        is DocDetailListViewModel.DocDetailEvent.RequestDocDetailTakePhoto ->
            createPhotoInBottomSheetLauncher.launch(screenComponent.getUriFromFile(event.file))

        is DocDetailListViewModel.DocDetailEvent.OpenCard -> openArtCard(docNavigator, event.docDetail)

        is DocDetailListViewModel.DocDetailEvent.ArtImagesLoaded -> bottomSheetState.show(
            AppBottomSheetState.Content.Usual(
                dataContent = {
                    ArtImagesBottomSheetSlot(
                        coroutineScope = coroutineScope,
                        viewModel = viewModel,
                        navigator = docNavigator,
                        artId = event.art.id,
                        images = event.images
                    )
                }
            )
        )

        is DocDetailListViewModel.DocDetailEvent.OpenFastAccess ->
            docNavigator.navigateToDocDetailFastAccess(event.docOutId, event.barcode)

        is DocDetailListViewModel.DocDetailEvent.DoPrint -> if (event.printMode == com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode.OPEN_FORM) {
            // OPEN_FORM opens the print screen with the barcode. Any other mode prints a ticket
            // through the component with the mask name.
            docNavigator.navigateToPrint(event.docDetails, event.barcode.barcode)
        } else screenComponent.printTicket(
            docDetails = event.docDetails,
            barcode = event.barcode,
            printMaskName = event.printMaskName
        )

        is DocDetailListViewModel.DocDetailEvent.TaskReplaced -> viewModel.reloadItems()

        is DocDetailListViewModel.DocDetailEvent.RequestSelectBarcodeForPrint -> showDocSelectBarcodeBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            list = event.barcodes,
            onCommit = { _, entity ->
                viewModel.doPrint(event.docDetails, event.printMode, entity.toOldBarcode())
            }
        )

        is DocDetailListViewModel.DocDetailEvent.RequestSelectBarcodeForManualEnter -> showDocSelectBarcodeBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            list = event.barcodes,
            onCommit = { _, entity -> viewModel.onBarcodeScanned(BarcodeArgs(entity.barcode), event.scanInfo) }
        )

        is DocDetailListViewModel.DocDetailEvent.RequestSelectBarcodeForFastAccess -> showDocSelectBarcodeBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            list = event.barcodes,
            onCommit = { _, entity -> viewModel.openFastAccess(entity.barcode) }
        )

        is DocDetailListViewModel.DocDetailEvent.RequestAdditionalRowForm -> {
            // One manual form opens at once; with several the first one is taken, as the row
            // menu offers only the row's own forms.
            val docForm = event.docForms.firstOrNull() ?: return
            // The sheet state is passed along with the form, the log row ids and the row.
            navigateToAdditionalRowForm(
                navigator = docNavigator,
                docForm = docForm,
                logRowIds = event.logRowIds,
                docDetails = event.docDetails,
                bottomSheetState = bottomSheetState
            )
        }

        else -> screenState.handleScreenEvent(
            event = event,
            component = screenComponent,
            notificationEvent = { notificationEvent ->
                eventHandler.handleNotificationEvent(
                    resourcesProvider = resourcesProvider,
                    notificationEvent = notificationEvent,
                    notificationBus = notificationManager,
                    soundManager = soundManager,
                    scanManager = viewModel.scanManager
                )
            },
            docDetailNotificationEvent = { notificationEvent ->
                docDetailEventHandler.handleEvent(
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationManager,
                    event = notificationEvent
                )
            }
        )
    }
}

/**
 * Confirmation sheet to cancel the row of a marking code (or the rows of a pack) that was
 * already scanned.
 */
private suspend fun showCancelMarkRowBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    isPack: Boolean,
    onCancelRow: () -> Unit,
    onDismiss: () -> Unit,
    cancelRowButtonStyle: ButtonStyle,
    closeCancelRowButtonStyle: ButtonStyle
) {
    // Example: isPack true gives the pallet title, message and question, and isCancelable false.
    // isPack false gives the mark-row texts and a cancelable sheet. Close uses the negative
    // outlined style, and cancel-row uses the given style.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(
                if (isPack) R.string.dialog_doc_cancel_pallet_title else R.string.dialog_doc_cancel_mark_row_title
            ),
            text = resourcesProvider.getString(
                if (isPack) R.string.dialog_doc_cancel_pallet_message else R.string.dialog_doc_cancel_mark_row_message
            ),
            question = resourcesProvider.getString(
                if (isPack) R.string.dialog_doc_cancel_pallet_question else R.string.dialog_doc_cancel_mark_row_question
            ),
            isCancelable = !isPack,
            negative = resourcesProvider.getString(R.string.action_cancel_mark_row_close) to onDismiss,
            positive = resourcesProvider.getString(R.string.action_cancel_mark_row_cancel) to onCancelRow,
            negativeButtonStyle = closeCancelRowButtonStyle,
            positiveButtonStyle = cancelRowButtonStyle
        )
    )
}

// #region Navigation results handlers

internal fun handleCreateArtResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.DocCreateArt,
    viewModel: DocFilterViewModel,
) {
    // Each result is removed before it is handled, so it is consumed once.
    savedState?.remove<NavigatorResult.DocCreateArt>(NavigatorResult.DocCreateArt.KEY)
    // The art, its barcode, the args and scanInfo from the create screen all go to createArt in
    // one call.
    viewModel.createArt(result.art, result.barcode, result.barcodeArgs, result.scanInfo)
}

internal fun handleEditArtAfterBindResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.DocEditBarcodeAfterBind,
    viewModel: DocFilterViewModel,
) {
    // The key is removed before the args check, so even a result that is not applied is gone
    // afterwards.
    savedState?.remove<NavigatorResult.DocEditBarcodeAfterBind>(NavigatorResult.DocEditBarcodeAfterBind.KEY)
    val barcodeArgs = result.barcodeArgs
    // A bind result without barcode args is consumed but not applied.
    if (barcodeArgs != null) {
        // Binding needs non-null args; the art, the barcode and scanInfo come from the result.
        viewModel.bindBarcodeToArt(result.art, result.barcode, barcodeArgs, result.scanInfo)
    }
}

/**
 * After an art is chosen for binding, the flow goes on to the barcode edit screen; its result
 * comes back under [NavigatorResult.DocEditBarcodeAfterBind.KEY].
 */
internal suspend fun handleChooseArtForBindResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtForBindDoc,
    navigator: DocNavigator,
) {
    // The key is removed even when barcodeArgs is null. Such a result is dropped and no edit
    // screen opens.
    savedState?.remove<NavigatorResult.ChooseArtForBindDoc>(NavigatorResult.ChooseArtForBindDoc.KEY)
    result.barcodeArgs?.let { barcodeArgs ->
        navigator.navigateToEditBarcodeForBindArt(result.art, barcodeArgs, result.scanInfo)
    }
}

internal suspend fun handleChooseArtForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArt,
    viewModel: DocFilterViewModel,
) {
    savedState?.remove<NavigatorResult.ChooseArt>(NavigatorResult.ChooseArt.KEY)
    // Only the barcode string reaches the view model; a result without a barcode passes null.
    viewModel.onArtForManualEnterChosen(result.art, result.barcode?.barcode)
}

internal suspend fun handleChooseKitForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseKit,
    viewModel: DocFilterViewModel,
) {
    savedState?.remove<NavigatorResult.ChooseKit>(NavigatorResult.ChooseKit.KEY)
    // A kit is entered like its article: the scan checks find the kit and start collecting it.
    viewModel.onArtForManualEnterChosen(result.art, result.barcode?.barcode)
}

internal suspend fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    viewModel: DocFilterViewModel,
) {
    // The key is removed first, as in the other handlers.
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds>(NavigatorResult.ChooseArtByArtsIds.KEY)
    // When the result has no args, they are built from the chosen barcode's string.
    viewModel.onArtByBarcodeForManualEnterChoosed(
        art = result.art,
        barcode = result.barcode,
        scanInfo = result.scanInfo,
        barcodeArgs = result.barcodeArgs ?: BarcodeArgs(result.barcode.barcode)
    )
}
// #endregion

// #region Sheets

/**
 * Filter sheet of the filter step: the rows filter, fast scan mode, user filters and the pack
 * condition switch, plus the button that opens the filter setup.
 */
internal suspend fun showSelectFilterBottomSheet(
    bottomSheetState: AppBottomSheetState,
    docNavigator: DocNavigator,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: DocFilterViewModel,
    screenState: DocFilterScreenState,
    doc: Doc,
    docInfo: DocInfo,
    isFastScanMode: Boolean,
    isUseUserFilters: Boolean,
    onFastScanModeChange: (Boolean) -> Unit,
    onUseUserFiltersClick: (Boolean) -> Unit,
    usePackConditionVisible: Boolean,
    usePackConditionEnabled: Boolean,
    onUsePackConditionChange: (Boolean) -> Unit,
) {
    // One grid state is shared by the titled sheet and its content, so both follow one scroll.
    val gridState = LazyGridState()
    // The filter current when the sheet opens; a commit with the same filter does not reload.
    val currentFilter = screenState.filter
    // The handler is built with the filter current when the sheet opens and with both toggle
    // callbacks, so it is the only path from a commit in the sheet back to the screen.
    val onSelected = SelectFilterSheetHandler(
        scope = coroutineScope,
        bottomSheetState = bottomSheetState,
        currentFilter = currentFilter,
        viewModel = viewModel,
        onFastScanChecked = onFastScanModeChange,
        onUseUserFiltersChecked = onUseUserFiltersClick
    )
    // The setup button hands over to this handler, which receives the scope, the sheet state and
    // the navigator.
    val onSetupFilter = OpenFilterSetupHandler(coroutineScope, bottomSheetState, docNavigator)
    // The sheet is titled and cancelable. Its content receives the current toggles, the pack
    // condition flags and the number of filter items held by the screen state.
    bottomSheetState.show(
        AppBottomSheetState.Content.Titled(
            scrollState = gridState,
            title = resourcesProvider.getString(R.string.title_filter_settings),
            isCancelable = true,
            content = {
                DocFilterSelectFilterBottomSheetContent(
                    doc = doc,
                    resourcesProvider = resourcesProvider,
                    lazyListState = gridState,
                    currentFilter = currentFilter,
                    countFilterItems = screenState.filterItems.size,
                    isFastScanEnabled = isFastScanMode,
                    isUseUserFiltersEnabled = isUseUserFilters,
                    isUsePackConditionVisible = usePackConditionVisible,
                    isUsePackConditionEnabled = usePackConditionEnabled,
                    onUsePackConditionChanged = onUsePackConditionChange,
                    onCommit = { filter, isFastScan, isUseUserFiltersChecked ->
                        onSelected(filter, isFastScan, isUseUserFiltersChecked)
                    },
                    onSetupFilterClicked = { onSetupFilter() }
                )
            }
        )
    )
}

/**
 * Manual barcode entry sheet. The positive action hands the typed text on as a scanned barcode;
 * the negative one ("find in database") is offered only when the template allows manual art
 * selection.
 */
internal fun showEnterBarcodeBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    doc: Doc,
    onCommit: suspend (String) -> Unit,
    onSelectFromDbClicked: suspend () -> Unit,
    negativeButtonStyle: ButtonStyle,
    keyboardType: KeyboardType,
    singleEventHandler: SingleEventHandler,
    settingsManager: SettingsManager,
) {
    // The negative pair is built before the sheet is shown and captured by it, so the debounce
    // wraps every tap on that button.
    val negative = if (doc.template.isManualApplyArt) {
        // Debounced, so a double tap cannot open the choose screen twice.
        resourcesProvider.getString(R.string.action_doc_art_find_in_db) to {
            singleEventHandler.processEvent {
                EnterBarcodeNegativeLaunchAction(coroutineScope, bottomSheetState, onSelectFromDbClicked)()
            }
        }
    } else {
        null
    }
    // A new data state and an empty value state are created on each call, so every opening starts
    // empty and in SUCCESS.
    val bottomSheetDataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))

    // The function is not suspend: the sheet is shown in a coroutine on the given scope, so the
    // call returns before the sheet is up.
    coroutineScope.launch {
        val positive = resourcesProvider.getString(R.string.action_search) to { text: String ->
            coroutineScope.launch {
                // Hiding the sheet and passing the typed text to onCommit are left to
                // EnterBarcodeHideSheetCoroutine.
                EnterBarcodeHideSheetCoroutine(bottomSheetState, text, onCommit).execute()
            }
            // Returning Unit explicitly makes the lambda return Unit instead of the launched Job.
            Unit
        }
        // The keyboard opens only if the docs setting asks for it. The empty-string validator
        // rejects blank input, the field takes up to three lines, and scanning into it is allowed.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = bottomSheetDataState,
                isShowKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
                valueState = mutableStateOf(""),
                title = resourcesProvider.getString(R.string.dialog_doc_enter_barcode_by_manual_title),
                positive = positive,
                negative = negative,
                negativeButtonStyle = negativeButtonStyle,
                validators = listOf(
                    EmptyStringValidator(resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty))
                ),
                keyboardType = keyboardType,
                maxLines = 3,
                isCanScan = true,
            )
        )
    }
}
// #endregion
