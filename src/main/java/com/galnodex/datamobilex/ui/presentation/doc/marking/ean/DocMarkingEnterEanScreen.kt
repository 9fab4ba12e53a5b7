/*
 * Shows a marking-document step that waits for a barcode, either scanned or typed into a bottom
 * sheet, and passes it to DocMarkingEnterEanViewModel. On first composition the screen enables
 * scanning and fills the toolbar. It starts collectors on saved-state result keys written by the
 * screens it navigates to, on the document event flow and on the view model's event flow, then
 * calls viewModel.initialize. The view model answers with events. handleViewModelEvent routes each
 * one to a bottom sheet, a DocHandler row insert, a navigator step commit or a notification. Every
 * saved-state result handler removes its key before acting, so a result is consumed once.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.enums.OperationType
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.contentSide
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
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.DoScanEanPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocArtNotFindBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitUnitTaskExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The screen body. docDetails, barcodeArgs, scanInfo, collectDetails and palletDetails reach the
 * view model only through initialize. barcodeArgs and collectDetails are also reused when a kit is
 * committed. When savedState is null, every saved-state collector below is skipped through the ?.
 * chains, so results from other screens are never seen.
 */
@Composable
fun DocMarkingEnterEanScreen(
    viewModel: DocMarkingEnterEanViewModel = koinViewModel(),
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    collectDetails: DocStepCollectDetails,
    scanInfo: ScanInfo,
    palletDetails: List<DocDetails>? = null,
    savedState: SavedStateHandle? = null,
) {
    // These composition locals are read on every composition. The LaunchedEffect(Unit) blocks
    // below capture the values from the first composition and are not restarted, because their key
    // never changes.
    val docEvents = LocalDocEvents.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val soundManager = LocalSoundManager.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val docHandler = LocalDocHandler.current
    val docNavigator = LocalDocNavigator.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val settings = LocalSettingsManager.current
    // The number-only keyboard is used when the general setting asks for it; otherwise a text
    // keyboard is used. The value is only passed to the manual barcode sheet.
    val keyboardType =
        if (settings.general().isShowOnlyNumbersKeyboardOnBarcodeSearch) KeyboardType.Number else KeyboardType.Text
    // remember keeps one handler across recompositions, so every opening of the manual sheet
    // shares it. It wraps the find-in-database action of that sheet.
    val singleClickEvent = remember { SingleEventHandler(500) }
    // The styles are obtained here and passed down because the sheet helpers they feed,
    // showArtNotFindBottomSheet and showEnterBarcodeBottomSheet, are plain functions rather than
    // composables.
    val createArtBtnStyle = primaryFilledButtonStyle()
    val bindBtnStyle = outlinedButtonStyle()
    val negativeBtnStyle = outlinedButtonStyle()
    // This scope belongs to the composition. The non-suspend callbacks below use it to launch
    // navigation and sheet display.
    val coroutineScope = rememberCoroutineScope()
    // This screen state handles every view model event that handleViewModelEvent does not route
    // itself.
    val localScreenState = rememberDocMarkingEnterEanScreenState()
    // This is a local alias of the nullable handle that all result collectors and handlers below
    // use.
    val saveState = savedState

    // The list state is given only to the toolbar through setupToolbar.
    val scrollState = rememberLazyListState()
    // These string keys must match the keys the returning screens write to the saved state. The
    // handlers below remove the same keys.
    // The string keys must match the keys the returning screens write to the saved state. The
    // handlers below remove the same keys, so a result is handled once.
    LaunchedEffect(Unit) {
        // getStateFlow starts with null when the key is absent, and null values are ignored, so
        // only a real ChooseArt result reaches the handler. The result carries the art and an
        // optional barcode.
        saveState?.getStateFlow<NavigatorResult.ChooseArt?>("choose_art", null)?.collect { result ->
            if (result != null) handleChooseArtForManualEnterResultState(saveState, result, viewModel)
        }
    }

    // A created art returns with its art, barcode, barcodeArgs and scanInfo. All four go to
    // viewModel.createArt.
    LaunchedEffect(Unit) {
        saveState?.getStateFlow<NavigatorResult.DocCreateArt?>("doc_create_art", null)?.collect { result ->
            if (result != null) handleCreateArtResultState(saveState, result, viewModel)
        }
    }

    // Unlike the other results, a bind selection is not given to the view model. It only moves the
    // flow on to the edit-barcode screen, so the navigator is needed here instead.
    LaunchedEffect(Unit) {
        saveState?.getStateFlow<NavigatorResult.ChooseArtForBindDoc?>("choose_art_for_bind", null)?.collect { result ->
            if (result != null) {
                handleChooseArtForBindResultState(
                    savedState = saveState,
                    result = result,
                    navigator = docNavigator,
                )
            }
        }
    }

    LaunchedEffect(Unit) {
        // This result closes the bind chain: choose art for bind, then edit barcode, then
        // viewModel.bindBarcodeToArt.
        saveState?.getStateFlow<NavigatorResult.DocEditBarcodeAfterBind?>("doc_edit_barcode_after_bind", null)?.collect { result ->
            if (result != null) handleEditArtAfterBindResultState(saveState, result, viewModel)
        }
    }

    // This result answers the art list opened by onRequestSelectArt. docDetails is non-null by its
    // type here, so the handler's null check always passes on this path.
    LaunchedEffect(Unit) {
        saveState?.getStateFlow<NavigatorResult.ChooseArtByArtsIds?>(
            "choose_art_by_arts_ids",
            null,
        )?.collect { result ->
            if (result != null) {
                // The handler removes the key first and then passes the barcode, art and nullable
                // barcodeArgs to the view model.
                handleChooseArtByBarcodeForManualEnterResultState(saveState, result, viewModel, docDetails)
            }
        }
    }

    // Document events arrive here. handleDocEvent acts only on BarcodeScanned and ignores all
    // others.
    LaunchedEffect(Unit) {
        docEvents.eventFlow.collect { event ->
            handleDocEvent(event, viewModel)
        }
    }

    // The lambda parameters barcodeArgs, scanInfo and docDetails shadow the screen parameters of
    // the same names. Each sheet or navigation therefore uses the values carried by the event, not
    // the screen's inputs.
    LaunchedEffect(Unit) {
        // In onRequestSelectArt, art ids come from the candidate rows with null arts and repeats
        // dropped: arts 7, 7 and null give [7]. isNeedShowFilter is true only for SELECT with
        // hasTaskSelect or INSERT with hasTaskInsert. For example, INSERT with hasTaskInsert false
        // gives false.
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                screenState = localScreenState,
                event = event,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
                soundManager = soundManager,
                docHandler = docHandler,
                navigator = docNavigator,
                onRequestCommitLimitExceed = { barcodeArgs, scanInfo, docDetails ->
                    showCommitLimitExceedBottomSheet(
                        doc = doc,
                        docInfo = docInfo,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        docDetails = docDetails,
                        onCommit = { viewModel.onCommitLimitExceed(docDetails, scanInfo, barcodeArgs) },
                        onDismiss = { viewModel.onCommitLimitRejected(docDetails, scanInfo, barcodeArgs) },
                    )
                },
                onRequestCommitTaskExceed = { barcodeArgs, scanInfo, docDetails ->
                    showCommitTaskExceedBottomSheet(
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        docDetails = docDetails,
                        onCommit = { viewModel.onCommitTaskExceed(docDetails, scanInfo, barcodeArgs) },
                        onDismiss = { viewModel.onCommitTaskRejected(docDetails, scanInfo, barcodeArgs) },
                    )
                },
                onRequestCommitUnitTaskExceed = { barcodeArgs, scanInfo, docDetails ->
                    showCommitUnitTaskExceedBottomSheet(
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        docDetails = docDetails,
                        onCommit = { viewModel.onCommitUnitTaskExceed(docDetails, scanInfo, barcodeArgs) },
                        onDismiss = { viewModel.onCommitUnitTaskRejected(docDetails, scanInfo, barcodeArgs) },
                    )
                },
                onRequestCreateNewArt = { barcodeArgs, scanInfo, isAllowBarcodeBinding, isAllowArtCreating ->
                    showArtNotFindBottomSheet(
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        navigator = docNavigator,
                        doc = doc,
                        docInfo = docInfo,
                        barcodeArgs = barcodeArgs,
                        scanInfo = scanInfo,
                        isAllowBarcodeBinding = isAllowBarcodeBinding,
                        isAllowArtCreating = isAllowArtCreating,
                        createButtonStyle = createArtBtnStyle,
                        bindButtonStyle = bindBtnStyle,
                    )
                },
                onRequestSelectArt = { barcodeArgs, scanInfo, list ->
                    docNavigator.navigateToChooseArtFromDbByArtsIds(
                        docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                        operationType = docInfo.operationType,
                        isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                        artsId = list.mapNotNull { it.art?.id }.distinct(),
                        barcode = barcodeArgs.barcode,
                        isNeedShowFilter = (docInfo.operationType == OperationType.SELECT && doc.hasTaskSelect) ||
                            (docInfo.operationType == OperationType.INSERT && doc.hasTaskInsert),
                        scanInfo = scanInfo,
                        barcodeArgs = barcodeArgs,
                        searchBarcodePriority = doc.template.searchBarcodePriority
                    )
                },
                onCommitKit = { kitDocDetails, scanInfo ->
                    coroutineScope.launch {
                        // onCommitKit receives only the kit details and scan info. This commit
                        // therefore reuses the screen's own barcodeArgs and collectDetails
                        // parameters, unlike the CommitStep event, which carries its own.
                        docNavigator.commitStep(
                            DocStepParams.Out.EnterEan(kitDocDetails, scanInfo, barcodeArgs, collectDetails)
                        )
                    }
                },
            )
        }
    }

    // Runs once: it sets up the screen state and the toolbar, and it calls initialize last with
    // every screen input.
    LaunchedEffect(Unit) {
        // Scanning and the floating scan button are turned on through the shared screen state.
        setupAppScreenState(screenState)

        // The toolbar's Add action opens the manual barcode sheet. A confirmed entry is wrapped as
        // BarcodeArgs and goes through the same onBarcodeScanned path as a hardware scan.
        setupToolbar(
            resourcesProvider = resourcesProvider,
            toolbarState = toolbarState,
            lazyListState = scrollState,
            onAddActionClicked = {
                showEnterBarcodeBottomSheet(
                    doc = doc,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    onCommit = { ean ->
                        viewModel.onBarcodeScanned(BarcodeArgs(ean))
                    },
                    onSelectFromDbClicked = {
                        coroutineScope.launch {
                            // The database chooser gets the same filter rule as the art list
                            // opened on a select request. No barcode is passed here, because the
                            // user searches instead of typing one.
                            docNavigator.navigateToChooseArtFromDb(
                                docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                                operationType = docInfo.operationType,
                                isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                                isNeedShowFilter = (docInfo.operationType == OperationType.SELECT && doc.hasTaskSelect) ||
                                    (docInfo.operationType == OperationType.INSERT && doc.hasTaskInsert),
                            )
                        }
                    },
                    negativeButtonStyle = negativeBtnStyle,
                    keyboardType = keyboardType,
                    singleEventHandler = singleClickEvent,
                    settingsManager = settings,
                )
            },
        )

        // palletDetails may be null, as the screen parameter defaults to null.
        viewModel.initialize(doc, docInfo, scanInfo, barcodeArgs, palletDetails, docDetails, collectDetails)
    }

    // The body is only a placeholder. All input comes from scanning, the toolbar Add button and
    // the bottom sheets.
    DoScanEanPlaceholder(modifier = Modifier.fillMaxSize())
}

/**
 * These flags are written on the shared AppScreenState, not on this screen's local state.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
}

/**
 * Sets the title, connects the list state to the toolbar, and puts the Add button into the
 * toolbar's extra content slot.
 */
private fun setupToolbar(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    lazyListState: LazyListState,
    onAddActionClicked: () -> Unit,
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_doc_enter_ean_waiting_value)
    toolbarState.scrollState = lazyListState
    toolbarState.withAdditional {
        ToolbarAdditionalContent(onAddActionClicked)
    }
}

/**
 * A small outlined Add button, aligned to the end of a full-width row inside the content side
 * padding.
 */
@Composable
private fun ToolbarAdditionalContent(onAddActionClicked: () -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = AppPadding.contentSide)
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd,
        ) {
            val resources = LocalResources.current

            AppButton(
                text = resources.getString(R.string.action_add),
                style = outlinedButtonStyle(ButtonSize.SMALL),
                size = ButtonSize.SMALL,
                leadingIconId = R.drawable.icon_add,
                onClick = onAddActionClicked,
            )
        }
    }
}

/**
 * Only barcode scans reach the view model; every other document event is dropped.
 */
internal fun handleDocEvent(docEvent: DocEvent, viewModel: DocMarkingEnterEanViewModel) {
    if (docEvent is DocEvent.BarcodeScanned) {
        viewModel.onBarcodeScanned(docEvent.barcodeArgs)
    }
}

/**
 * This is the dispatcher for view model events. The commit-exceed events pass their nullable
 * barcodeArgs through unchanged. onCommitKit is not a suspend function, so the screen launches its
 * own coroutine for it.
 */
internal suspend fun handleViewModelEvent(
    screenState: DocMarkingEnterEanScreenState,
    event: DocMarkingEnterEanViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
    docHandler: DocHandler,
    navigator: DocNavigator,
    onRequestCommitLimitExceed: suspend (BarcodeArgs?, ScanInfo, DocDetails) -> Unit,
    onRequestCommitTaskExceed: suspend (BarcodeArgs?, ScanInfo, DocDetails) -> Unit,
    onRequestCommitUnitTaskExceed: suspend (BarcodeArgs?, ScanInfo, DocDetails) -> Unit,
    onRequestCreateNewArt: suspend (BarcodeArgs, ScanInfo, Boolean, Boolean) -> Unit,
    onRequestSelectArt: suspend (BarcodeArgs, ScanInfo, List<DocDetails>) -> Unit,
    onCommitKit: (DocDetails, ScanInfo) -> Unit,
) {
    // Create-art and select-art requests need barcodeArgs. If it is null, nothing is shown. For a
    // select request no sound is played either.
    when (event) {
        is DocMarkingEnterEanViewModel.Event.NeedCommitLimitExceed ->
            onRequestCommitLimitExceed(event.barcodeArgs, event.scanInfo, event.docDetails)

        is DocMarkingEnterEanViewModel.Event.NeedCommitTaskExceed ->
            onRequestCommitTaskExceed(event.barcodeArgs, event.scanInfo, event.docDetails)

        is DocMarkingEnterEanViewModel.Event.NeedCommitUnitTaskExceed ->
            onRequestCommitUnitTaskExceed(event.barcodeArgs, event.scanInfo, event.docDetails)

        is DocMarkingEnterEanViewModel.Event.RequestCreateNewArt -> {
            // The error sound plays before the null check, so it sounds even when no sheet
            // follows.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            // Without barcode args there is nothing to create or bind, so the request is dropped.
            event.barcodeArgs?.let { barcodeArgs ->
                onRequestCreateNewArt(
                    barcodeArgs,
                    event.scanInfo,
                    event.isAllowBarcodeBinding,
                    event.isAllowArtCreating,
                )
            }
        }

        is DocMarkingEnterEanViewModel.Event.RequestSelectArt ->
            event.barcodeArgs?.let { barcodeArgs -> onRequestSelectArt(barcodeArgs, event.scanInfo, event.list) }

        is DocMarkingEnterEanViewModel.Event.InsertRow ->
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertRow(event.docDetails, event.scanInfo, event.barcodeArgs)
            )

        is DocMarkingEnterEanViewModel.Event.InsertPalletRows ->
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertPalletRows(
                    event.docDetailsList,
                    event.scanInfo,
                    event.barcodeArgs,
                )
            )

        is DocMarkingEnterEanViewModel.Event.CommitStepWithPalletDetails -> {
            // A selective check opens the pack check with only the scan info. Otherwise the step
            // is committed with the pallet details, scan info and barcode args.
            if (event.isSelectiveCheck) {
                navigator.navigateToSelectiveCheckPack(event.scanInfo)
            } else {
                navigator.commitStep(
                    DocStepParams.Out.FiltersWithPalletDetails(event.palletDetails, event.scanInfo, event.barcodeArgs)
                )
            }
        }

        is DocMarkingEnterEanViewModel.Event.CommitStep ->
            navigator.commitStep(
                DocStepParams.Out.EnterEan(event.docDetails, event.scanInfo, event.barcodeArgs, event.collectDetails)
            )

        is DocMarkingEnterEanViewModel.Event.CommitKit ->
            onCommitKit(event.docDetails, event.scanInfo)

        // Remaining events are screen notifications
        else -> screenState.handleScreenEvent(event) { notificationEvent ->
            DocMarkingNotificationEventHandler.handleNotificationEvent(
                notificationEvent,
                resourcesProvider,
                notificationBus,
                soundManager,
            )
        }
    }
}

/**
 * Only this sheet gets the document settings for the current operation type, through
 * doc.getSettingsByType(docInfo.operationType). The sixth argument is passed as null.
 */
internal suspend fun showCommitLimitExceedBottomSheet(
    doc: Doc,
    docInfo: DocInfo,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The arguments are positional, so their order must match showDocCommitLimitExceedBottomSheet.
    // onCommit and onDismiss call the view model's accept and reject handlers.
    showDocCommitLimitExceedBottomSheet(
        coroutineScope,
        resourcesProvider,
        bottomSheetState,
        docDetails,
        doc.getSettingsByType(docInfo.operationType),
        null,
        onCommit,
        onDismiss,
    )
}

/**
 * A thin wrapper that passes the sheet state, the row details and the two callbacks through
 * unchanged, without document settings.
 */
internal suspend fun showCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit,
    onDismiss: () -> Unit,
) {
    showDocCommitTaskExceedBottomSheet(
        coroutineScope,
        resourcesProvider,
        bottomSheetState,
        docDetails,
        onCommit,
        onDismiss,
    )
}

/**
 * Same shape as the task-exceed wrapper, but it opens the unit-task-exceed sheet.
 */
private suspend fun showCommitUnitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit,
    onDismiss: () -> Unit,
) {
    showDocCommitUnitTaskExceedBottomSheet(
        coroutineScope,
        resourcesProvider,
        bottomSheetState,
        docDetails,
        onCommit,
        onDismiss,
    )
}

/**
 * Opens the art-not-found sheet. Whether binding or creation is offered is decided by the two
 * flags passed through. The two lambdas are positional: the first starts the bind flow and the
 * second starts art creation.
 */
internal suspend fun showArtNotFindBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    navigator: DocNavigator,
    doc: Doc,
    docInfo: DocInfo,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
    isAllowBarcodeBinding: Boolean,
    isAllowArtCreating: Boolean,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle,
) {
    showDocArtNotFindBottomSheet(
        coroutineScope,
        resourcesProvider,
        bottomSheetState,
        barcodeArgs,
        isAllowBarcodeBinding,
        isAllowArtCreating,
        {
            // The bind flow opens the art chooser with the scanned barcode and the document's
            // filter context. Its result comes back under the choose_art_for_bind key.
            coroutineScope.launch {
                navigator.navigateToChooseArtForBind(
                    docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                    operationType = docInfo.operationType,
                    barcode = barcodeArgs.barcode,
                    isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                    barcodeArgs = barcodeArgs,
                    scanInfo = scanInfo
                )
            }
        },
        {
            // Art creation takes the barcode args and scan info. The created art returns under the
            // doc_create_art key.
            coroutineScope.launch {
                navigator.navigateToCreateArt(barcodeArgs, scanInfo)
            }
        },
        createButtonStyle,
        bindButtonStyle,
    )
}

/**
 * Builds and shows the manual barcode sheet. It has a search action, an optional database action,
 * a non-empty validator, the chosen keyboard type and up to three lines of text.
 */
internal fun showEnterBarcodeBottomSheet(
    doc: Doc,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCommit: (String) -> Unit,
    onSelectFromDbClicked: () -> Unit,
    negativeButtonStyle: ButtonStyle,
    keyboardType: KeyboardType,
    singleEventHandler: SingleEventHandler,
    settingsManager: SettingsManager,
) {
    // The "find in database" action is offered only when the template allows manual art selection
    val negative = if (doc.template.isManualApplyArt) {
        // The database action goes through singleEventHandler, so repeated taps are filtered. It
        // hides the sheet before navigating.
        resourcesProvider.getString(R.string.action_doc_art_find_in_db) to {
            singleEventHandler.processEvent {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onSelectFromDbClicked()
                }
            }
        }
    } else {
        null
    }
    // A fresh data state is made on each call, starting as SUCCESS. This function is not
    // composable, so the state is not remembered.
    val bottomSheetDataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))

    // The sheet is built and shown inside a launched coroutine, so this non-suspend function
    // returns at once.
    coroutineScope.launch {
        val title = resourcesProvider.getString(R.string.dialog_doc_enter_barcode_by_manual_title)
        // The search action hides the sheet first and then passes the typed text, unchanged, to
        // onCommit.
        val positive = resourcesProvider.getString(R.string.action_search) to { text: String ->
            coroutineScope.launch {
                bottomSheetState.hide()
                onCommit(text)
            }
            // launch returns a Job; the explicit Unit makes the lambda's result type Unit.
            Unit
        }
        // The validator blocks an empty entry and shows the barcode-empty error text.
        val validators = listOf(
            EmptyStringValidator(resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty))
        )

        // The keyboard opens automatically only when the document setting for barcodes allows it.
        // The value field starts empty on every opening.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = bottomSheetDataState,
                isShowKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
                valueState = mutableStateOf(""),
                title = title,
                positive = positive,
                negative = negative,
                negativeButtonStyle = negativeButtonStyle,
                validators = validators,
                keyboardType = keyboardType,
                maxLines = 3,
            )
        )
    }
}

/**
 * Removes the key first, then passes the chosen art and its optional barcode to the view model.
 */
private fun handleChooseArtForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArt,
    viewModel: DocMarkingEnterEanViewModel,
) {
    savedState?.remove<NavigatorResult.ChooseArt>("choose_art")
    viewModel.onArtForManualEnterChoosed(result.art, result.barcode)
}

/**
 * Removes the key, then asks the view model to create the returned art with its barcode and scan
 * context.
 */
private fun handleCreateArtResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.DocCreateArt,
    viewModel: DocMarkingEnterEanViewModel,
) {
    savedState?.remove<NavigatorResult.DocCreateArt>("doc_create_art")
    viewModel.createArt(result.art, result.barcode, result.barcodeArgs, result.scanInfo)
}

/**
 * Removes the key in every case. A result without barcodeArgs stops here and goes no further.
 */
private suspend fun handleChooseArtForBindResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtForBindDoc,
    navigator: DocNavigator,
) {
    savedState?.remove<NavigatorResult.ChooseArtForBindDoc>("choose_art_for_bind")
    result.barcodeArgs?.let { barcodeArgs ->
        navigator.navigateToEditBarcodeForBindArt(result.art, barcodeArgs, result.scanInfo)
    }
}

/**
 * Removes the key. Binding happens only when barcodeArgs is present; otherwise the result is
 * dropped.
 */
private fun handleEditArtAfterBindResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.DocEditBarcodeAfterBind,
    viewModel: DocMarkingEnterEanViewModel,
) {
    savedState?.remove<NavigatorResult.DocEditBarcodeAfterBind>("doc_edit_barcode_after_bind")
    val barcodeArgs = result.barcodeArgs
    if (barcodeArgs != null) {
        viewModel.bindBarcodeToArt(result.art, result.barcode, barcodeArgs, result.scanInfo)
    }
}

/**
 * Removes the key in every case. The view model is called only when docDetails is non-null, and
 * result.barcodeArgs is passed as is.
 */
internal fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    viewModel: DocMarkingEnterEanViewModel,
    docDetails: DocDetails?,
) {
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds>("choose_art_by_arts_ids")
    if (docDetails != null) {
        viewModel.onArtByBarcodeForManualEnterChoosed(result.barcode, result.art, result.barcodeArgs)
    }
}

/**
 * Renders the screen with no saved-state handle, so none of the result collectors run.
 */
@PreviewLightDark
@Composable
private fun DocMarkingEnterEanScreenPreview() {
    AppThemePreview {
        DocMarkingEnterEanScreen(
            viewModel = getPreviewViewModel(manager = koinInject()),
            docDetails = DocDetails(),
            scanInfo = ScanInfo(),
            barcodeArgs = BarcodeArgs(""),
            collectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL),
        )
    }
}

/**
 * Builds an anonymous DocMarkingEnterEanViewModel. scanManager comes from the injected manager,
 * isUseSequenceScan returns false, and the shown overrides do nothing.
 */
internal fun getPreviewViewModel(manager: ScanManager): DocMarkingEnterEanViewModel =
    object : DocMarkingEnterEanViewModel() {
        override val scanManager: ScanManager
            get() = manager

        override fun isUseSequenceScan(): Boolean =
            false

        override fun initialize(
            doc: Doc,
            docInfo: DocInfo,
            scanInfo: ScanInfo?,
            barcodeArgs: BarcodeArgs?,
            palletDetails: List<DocDetails>?,
            docDetails: DocDetails?,
            collectDetails: DocStepCollectDetails?
        ) {
        }

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}

        override fun onDocDetailFromListSelected(
            docDetails: DocDetails,
            barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) {
        }

        override fun bindBarcodeToArt(
            art: Art,
            barcode: Barcode,
            barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) {
        }

        override fun createArt(
            art: Art,
            barcode: Barcode,
            barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) {
        }

        override fun onArtForManualEnterChoosed(art: Art, barcode: Barcode?) {
        }

        override fun onArtByBarcodeForManualEnterChoosed(
            barcode: Barcode,
            art: Art,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        }

        override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        }

        override fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        }

        override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        }

        override fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        }

        override fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        }
    }
