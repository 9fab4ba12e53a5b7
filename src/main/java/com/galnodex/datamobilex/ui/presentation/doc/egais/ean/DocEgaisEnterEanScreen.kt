/*
 * Runs the EGAIS EAN-scan step of a document as a Compose screen whose only visible content is a
 * scan placeholder. Scans arrive as document events and go to the view model's onBarcodeScanned.
 * The view model answers with its own events, which handleViewModelEvent routes to the document
 * handler (row inserts), the navigator (step commit, art choice), bottom sheets (task or limit
 * exceeded, art not found) or the screen state's notifications. Results from screens opened here
 * come back through SavedStateHandle keys. Each result handler removes its key before acting, then
 * calls back into the view model or navigator.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.DoScanEanPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocArtNotFindBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Every LaunchedEffect is keyed on Unit, so each starts once when the screen enters composition
 * and its collector lives until the screen leaves. The event collectors are declared before the
 * init effect. docDetails may be null: it is passed to the scan handler as is, and the
 * manual-enter result is ignored when it is null.
 */
@Composable
fun DocEgaisEnterEanScreen(
    viewModel: DocEgaisEnterEanViewModel = koinViewModel(),
    docDetails: DocDetails?,
    palletArts: List<DocDetails>?,
    scanInfo: ScanInfo,
    savedState: SavedStateHandle? = null
) {
    // CompositionLocals
    val resourcesProvider = LocalResources.current
    // Source of scanner events collected below; only BarcodeScanned is acted on.
    val docEvents = LocalDocEvents.current
    // doc and docInfo from the locals feed init and the RequestSelectArt branch, while the bottom
    // sheets read viewModel.doc and viewModel.docInfo instead.
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val docHandler = LocalDocHandler.current
    val navigator = LocalDocNavigator.current

    // Save State / Show Dialogs or Dropdowns
    val screenState = rememberDocEgaisEnterEanScreenState()

    // Coroutine Scope
    val coroutineScope = rememberCoroutineScope()

    // External Services
    val notificationManager = LocalNotificationBus.current
    // The sound manager is used for the error sound before the task-exceeded and art-not-found
    // sheets, and for notification events.
    val soundManager = LocalSoundManager.current

    // Button styles
    val createButtonStyle = primaryFilledButtonStyle()
    // Both styles are resolved once here and passed down to the art-not-found sheet, which is
    // built from the event handler.
    val bindButtonStyle = outlinedButtonStyle()

    // Effects
    LaunchedEffect(Unit) {
        // Sets only the toolbar title, once per entry into the screen.
        setupToolbar(
            resourcesProvider = resourcesProvider,
            toolbarState = toolbarState
        )
    }

    // Subscribe to DocEvents
    LaunchedEffect(Unit) {
        // The current docDetails is captured with each event and forwarded with the scan, so the
        // view model knows which row, if any, the scan belongs to.
        docEvents.eventFlow.collect { event ->
            handleDocEvent(
                event = event,
                viewModel = viewModel,
                docDetails = docDetails
            )
        }
    }

    // Subscribe to ViewModel events
    LaunchedEffect(Unit) {
        // handleViewModelEvent is suspend and collect runs it to completion before taking the next
        // event. Branches that launch into coroutineScope return at once, so opening a sheet or
        // navigating does not hold up later events.
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                screenState = screenState,
                navigator = navigator,
                event = event,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationManager,
                docHandler = docHandler,
                soundManager = soundManager,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                viewModel = viewModel,
                createButtonStyle = createButtonStyle,
                bindButtonStyle = bindButtonStyle,
                docInfo = docInfo,
                doc = doc
            )
        }
    }

    // Passes the document context and the incoming rows to the view model; the preview model
    // overrides this as a no-op.
    LaunchedEffect(Unit) {
        viewModel.init(
            doc = doc,
            docInfo = docInfo,
            scanInfo = scanInfo,
            docDetails = docDetails,
            palletArts = palletArts
        )
    }

    // Subscribe to NavigatorResults
    LaunchedEffect(Unit) {
        // getStateFlow starts at null, so the let skips the empty state and runs only once another
        // screen has stored a result under this key. When savedState is null, no collection
        // happens.
        savedState?.getStateFlow<NavigatorResult.DocEditBarcodeAfterBind?>("doc_edit_barcode_after_bind", null)
            ?.collect { result ->
                result?.let {
                    // Second half of the bind chain; this result comes from the screen opened by
                    // handleChooseArtForBindResultState.
                    handleEditArtAfterBindResultState(
                        savedState = savedState,
                        result = it,
                        viewModel = viewModel
                    )
                }
            }
    }

    LaunchedEffect(Unit) {
        // First half of the bind chain, started from the art-not-found sheet's bind button.
        savedState?.getStateFlow<NavigatorResult.ChooseArtForBindDoc?>("choose_art_for_bind", null)
            ?.collect { result ->
                result?.let {
                    handleChooseArtForBindResultState(
                        savedState = savedState,
                        result = it,
                        navigator = navigator
                    )
                }
            }
    }

    LaunchedEffect(Unit) {
        // Result of the art chooser opened from the RequestSelectArt branch.
        savedState?.getStateFlow<NavigatorResult.ChooseArtByArtsIds?>("choose_art_by_arts_ids", null)
            ?.collect { result ->
                result?.let {
                    handleChooseArtByBarcodeForManualEnterResultState(
                        savedState = savedState,
                        result = it,
                        viewModel = viewModel,
                        docDetails = docDetails
                    )
                }
            }
    }


    // Draw screen
    EnterEanScreenContent()
}

/**
 * No interactive widgets here: all input comes from scans, sheets and other screens.
 */
@Composable
private fun EnterEanScreenContent() {
    DoScanEanPlaceholder(modifier = Modifier.fillMaxSize())
}

/**
 * savedState is null, so none of the navigator-result effects collect anything. The injected
 * services only build the stub view model.
 */
@Composable
private fun DocEgaisEnterEanScreenPreview() {
    AppThemePreview {
        DocEgaisEnterEanScreen(
            viewModel = getPreviewViewModel(
                koinInject(),
                koinInject(),
                koinInject()
            ),
            docDetails = DocDetails(),
            palletArts = emptyList(),
            scanInfo = ScanInfo(),
            savedState = null
        )
    }

}

/**
 * The anonymous subclass turns every action into a no-op. It gives fresh default doc and docInfo
 * values and reports sequence scanning as off, so the screen composes with no real document behind
 * it. Only scanManager is the injected instance.
 */
internal fun getPreviewViewModel(
    licenseProvider: LicenseProvider,
    scanManager: ScanManager,
    settingsManager: SettingsManager
): DocEgaisEnterEanViewModel {
    return object : DocEgaisEnterEanViewModel() {
        override var doc: Doc = Doc()
        override var docInfo: DocInfo = DocInfo(licenseProvider)
        override fun isUseSequenceScan(): Boolean = false
        override suspend fun init(
            doc: Doc,
            docInfo: DocInfo,
            scanInfo: ScanInfo,
            docDetails: DocDetails?,
            palletArts: List<DocDetails>?
        ) {}
        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs, docDetails: DocDetails?) {}
        override fun onArtByBarcodeForManualEnterChoosed(
            docDetails: DocDetails,
            barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) {}
        override fun onCommitTaskRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {}
        override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitLimitRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {}

        override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onDocDetailFromListSelected(
            docDetails: DocDetails,
            barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) {}

        override fun createArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {}

        override fun bindBarcodeToArt(
            art: Art,
            barcode: Barcode,
            barcodeArgs: BarcodeArgs,
            scanInfo: ScanInfo
        ) {}

        override val scanManager: ScanManager = scanManager
    }
}


/**
 * Reads the title from resources at call time.
 */
private fun setupToolbar(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_form_egais_scan_ean)
}

/**
 * Every other document event is ignored by this screen.
 */
internal fun handleDocEvent(
    event: DocEvent,
    viewModel: DocEgaisEnterEanViewModel,
    docDetails: DocDetails?,
) {
    when (event) {
        is DocEvent.BarcodeScanned -> viewModel.onBarcodeScanned(event.barcodeArgs, docDetails)
        else -> {}
    }
}

/**
 * The view model events are split across these branches. Row inserts go to docHandler, the
 * finished step goes to the navigator, and confirmations open bottom sheets. Any event not matched
 * here goes to screenState.handleScreenEvent, whose notification events are shown through the
 * notification bus with sounds.
 */
internal suspend fun handleViewModelEvent(
    screenState: DocEgaisEnterEanScreenState,
    navigator: DocNavigator,
    event: DocEgaisEnterEanViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    docHandler: DocHandler,
    soundManager: SoundManager,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocEgaisEnterEanViewModel,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle,
    docInfo: DocInfo,
    doc: Doc,
) {
    when (event) {
        is DocEgaisEnterEanViewModel.Event.InsertRow -> {
            // The view model decides what row to insert; this only relays the row, scan info and
            // barcode args to the document handler.
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertRow(
                    docDetails = event.docDetails,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )
        }
        is DocEgaisEnterEanViewModel.Event.InsertPalletRows -> {
            // Same as InsertRow, but for a whole list of rows sent as one event.
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertPalletRows(
                    docDetailsList = event.docDetailsList,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )
        }
        is DocEgaisEnterEanViewModel.Event.CommitStep -> {
            // Ends this step with EnterScanEan13ToCompare as its output, carrying the row, scan
            // info and barcode args.
            navigator.commitStep(
                DocStepParams.Out.EnterScanEan13ToCompare(
                    docDetails = event.docDetails,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )
        }
        is DocEgaisEnterEanViewModel.Event.NeedCommitTaskExceed -> {
            // The error sound plays before the sheet opens. The limit-exceeded branch below plays
            // none.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitTaskExceedBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                docDetails = event.docDetails,
                barcodeArgs = event.barcodeArgs,
                scanInfo = event.scanInfo
            )
        }
        is DocEgaisEnterEanViewModel.Event.NeedCommitLimitExceed -> {
            // The sheet's confirm and dismiss lead to onCommitLimitExceed or
            // onCommitLimitRejected.
            showCommitLimitExceedBottomSheet(
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                docDetails = event.docDetails,
                barcodeArgs = event.barcodeArgs,
                scanInfo = event.scanInfo
            )
        }

        is DocEgaisEnterEanViewModel.Event.RequestCreateNewArt -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            // The error sound plays even when barcodeArgs is null, but the sheet is shown only
            // when it is non-null; otherwise nothing more happens for this event.
            event.barcodeArgs?.let { barcodeArgs ->
                showArtNotFindBottomSheet(
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel,
                    navigator = navigator,
                    barcodeArgs = barcodeArgs,
                    scanInfo = event.scanInfo,
                    doc = viewModel.doc,
                    docInfo = viewModel.docInfo,
                    isAllowBarcodeBinding = event.isAllowBarcodeBinding,
                    isAllowArtCreating = event.isAllowArtCreating,
                    createButtonStyle = createButtonStyle,
                    bindButtonStyle = bindButtonStyle
                )
            }
        }

        is DocEgaisEnterEanViewModel.Event.RequestSelectArt -> {
            // Keeps the ids of candidate arts, skipping rows whose art or art id is null. For
            // example, three rows where one has no art give two ids.
            val artsId = mutableListOf<String>()
            event.list.forEach { details ->
                details.art?.id?.let { artsId.add(it) }
            }
            // True only when the operation type has its matching task flag. SELECT with only
            // hasTaskInsert set gives false, and any other operation type is always false. The
            // value becomes isNeedShowFilter.
            val isDocHasTask = when {
                docInfo.operationType == OperationType.SELECT && doc.hasTaskSelect -> true
                docInfo.operationType == OperationType.INSERT && doc.hasTaskInsert -> true
                else -> false
            }
            // With no barcode in the event, no chooser opens. The chosen art returns under the
            // choose_art_by_arts_ids key.
            event.barcodeArgs?.barcode?.let { barcode ->
                coroutineScope.launch {
                    navigator.navigateToChooseArtFromDbByArtsIds(
                        docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                        operationType = docInfo.operationType,
                        isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                        artsId = artsId,
                        barcode = barcode,
                        isNeedShowFilter = isDocHasTask,
                        barcodeArgs = event.barcodeArgs,
                        searchBarcodePriority = doc.template.searchBarcodePriority
                    )
                }
            }
        }
        else -> screenState.handleScreenEvent(event) { notificationEvent ->
            DocEgaisEnterEanNotificationEventHandler.handleNotificationEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
        }
    }
}

/**
 * The key is removed before the bind, so the same result is not handled twice. A result without
 * barcodeArgs is dropped without binding.
 */
internal fun handleEditArtAfterBindResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.DocEditBarcodeAfterBind,
    viewModel: DocEgaisEnterEanViewModel
) {
    savedState?.remove<NavigatorResult.DocEditBarcodeAfterBind>("doc_edit_barcode_after_bind")
    result.barcodeArgs?.let { barcodeArgs ->
        viewModel.bindBarcodeToArt(
            art = result.art,
            barcode = result.barcode,
            barcodeArgs = barcodeArgs,
            scanInfo = result.scanInfo
        )
    }
}

/**
 * Opens the barcode editor for the chosen art. Its result comes back under
 * doc_edit_barcode_after_bind, which ends in bindBarcodeToArt. A result without barcodeArgs ends
 * the chain here.
 */
internal suspend fun handleChooseArtForBindResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtForBindDoc,
    navigator: DocNavigator
) {
    savedState?.remove<NavigatorResult.ChooseArtForBindDoc>("choose_art_for_bind")
    result.barcodeArgs?.let { barcodeArgs ->
        navigator.navigateToEditBarcodeForBindArt(
            art = result.art,
            barcodeArgs = barcodeArgs,
            scanInfo = result.scanInfo
        )
    }
}

/**
 * The chosen art is written into the docDetails object the screen received, so the caller's
 * instance changes too. The result is consumed either way, but the view model is called only when
 * docDetails and barcodeArgs are both non-null.
 */
internal fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    viewModel: DocEgaisEnterEanViewModel,
    docDetails: DocDetails?
) {
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds>("choose_art_by_arts_ids")
    if (docDetails != null && result.barcodeArgs != null) {
        docDetails.art = result.art
        viewModel.onArtByBarcodeForManualEnterChoosed(
            docDetails = docDetails,
            barcodeArgs = result.barcodeArgs,
            scanInfo = result.scanInfo
        )
    }
}

/**
 * Launched into the screen's scope so the event handler does not wait on the sheet. Confirming
 * calls onCommitTaskExceed and dismissing calls onCommitTaskRejected, both with the same row and
 * scan data.
 */
private fun showCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEgaisEnterEanViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    coroutineScope.launch {
        showDocCommitTaskExceedBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            docDetails = docDetails,
            onCommit = {
                viewModel.onCommitTaskExceed(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs
                )
            },
            onDismiss = {
                viewModel.onCommitTaskRejected(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs
                )
            }
        )
    }
}

/**
 * Same pattern as the task-exceeded sheet, but the sheet also receives the task settings for the
 * current operation type. actualSelectedQty is passed as null.
 */
private fun showCommitLimitExceedBottomSheet(
    doc: Doc,
    docInfo: DocInfo,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEgaisEnterEanViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    coroutineScope.launch {
        // The settings are looked up inside the coroutine, using the doc and docInfo given by the
        // caller, which are the view model's.
        val settings = doc.getSettingsByType(docInfo.operationType)
        showDocCommitLimitExceedBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            docDetails = docDetails,
            taskSettings = settings,
            actualSelectedQty = null,
            onCommit = {
                viewModel.onCommitLimitExceed(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs
                )
            },
            onDismiss = {
                viewModel.onCommitLimitRejected(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs
                )
            }
        )

    }
}

/**
 * Called directly from the collector, not launched, so the collector waits until this call
 * returns. Art creation and binding are offered as allowed by the two flags from the view model's
 * event.
 */
private suspend fun showArtNotFindBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEgaisEnterEanViewModel,
    navigator: DocNavigator,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
    doc: Doc,
    docInfo: DocInfo,
    isAllowBarcodeBinding: Boolean,
    isAllowArtCreating: Boolean,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle
) {
    // Confirming asks the view model to create an art for the scanned barcode. The bind button
    // starts the choose-art, edit-barcode and bind chain handled by the result collectors above.
    showDocArtNotFindBottomSheet(
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        bottomSheetState = bottomSheetState,
        barcodeArgs = barcodeArgs,
        isAllowBarcodeBinding = isAllowBarcodeBinding,
        isAllowArtCreating = isAllowArtCreating,
        onCommit = { viewModel.createArt(barcodeArgs, scanInfo) },
        onBindBarcode = {
            coroutineScope.launch {
                // Runs in a new coroutine so the sheet callback returns immediately.
                // The user picks the art the scanned barcode is bound to.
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
        createButtonStyle = createButtonStyle,
        bindButtonStyle = bindButtonStyle
    )
}
