/*
 * Renders the mark-check screen and connects it to a view model, a screen-state holder and the
 * app-wide buses taken from composition locals. Scanned barcodes from the activity event bus go to
 * the view model only while the holder allows scanning. View-model events are passed to the
 * holder, which calls back into handleNotificationEvent for progress, snackbars and errors. The
 * toolbar gets a title, a source selector when the license allows the True API, and an extra menu
 * with reset-key and history entries. The body shows either a scan placeholder or a result card,
 * depending on the holder's state.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.canScan
import com.galnodex.datamobilex.common.extensions.toDate
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.DoScanKiPlaceholder
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.menuItems.CheckKiToolbarMenuItem
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Wires the screen through a series of LaunchedEffect blocks. These start after the first
 * composition, in the order they are declared, so both event collectors are launched before
 * viewModel.initialize() runs.
 */
@Composable
fun CheckKiScreen(
    viewModel: CheckKiViewModel = koinViewModel(),
    screenViewType: ScreenViewType = ScreenViewType.MAIN,
) {
    // Every service the screen uses is read from composition locals, so the caller must provide
    // them, as the app theme host does.
    val resources = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val eventBus = LocalActivityEventBus.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    val settings = LocalSettingsManager.current
    val licenseProvider = LocalLicenseProvider.current
    val navigator = LocalNavigator.current

    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()

    // screenVM is the CheckKiScreenState holder, not the view model. It starts in WAIT_SCAN_KI,
    // with the check source saved in settings.
    val screenVM = rememberCheckKiScreenState(
        CheckKiScreenState.ScreenState.WAIT_SCAN_KI,
        settings.checkKi().source
    )

    // Scanning is allowed only for this view type and the current scan destination.
    LaunchedEffect(screenViewType, screenState.barcodeScanDestination) {
        // Rerun whenever the view type or the scan destination changes, so screenVM.canScan, which
        // the barcode collector checks, always reflects the latest pair.
        val canScan = screenViewType.canScan(screenState.barcodeScanDestination)
        screenVM.applyCanScan(canScan)
    }

    // Activity-level events
    LaunchedEffect(Unit) {
        // Runs for as long as the screen is composed. A barcode that arrives while canScan is
        // false is dropped, not queued.
        eventBus.eventFlow.collect { event ->
            if (event is AppEvent.BarcodeScanned && screenVM.canScan) {
                viewModel.checkKi(event.barcodeArgs)
            }
        }
    }

    // View model events are applied to the screen state, notifications are shown here.
    LaunchedEffect(Unit) {
        // handleEvent may suspend on the notification callback, so the next view-model event is
        // collected only after the current one has been handled.
        viewModel.eventFlow.collect { event ->
            screenVM.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(notificationEvent, bottomSheetState, resources, notificationBus)
            }
        }
    }

    // Keyed on Unit, so the shared screen state receives screenVM.canScan only once, as it is when
    // this effect first runs.
    LaunchedEffect(Unit) {
        screenState.canScan = screenVM.canScan
        screenState.hasSoftFloatingScanButton = screenVM.canScan
    }

    // Toolbar menu
    LaunchedEffect(screenVM.hasCrptToken, screenVM.checkKiSource, screenVM.hasHistory) {
        // For example, with a token present but the source set to DEMO and no history, both values
        // are false, and the menu is set up as unavailable.
        val isTokenSource =
            screenVM.hasCrptToken && screenVM.checkKiSource == CheckKiSource.WITH_TOKEN
        val isAvailable = isTokenSource || screenVM.hasHistory
        toolbarState.setupMenu(
            AppToolbarState.MenuData(
                isAvailable,
                {
                    // isTokenSource is captured from this run of the effect, which restarts when
                    // any key changes. hasHistory is read from screenVM at the moment of the
                    // click.
                    showAdditionalMenu(
                        scope,
                        bottomSheetState,
                        resources,
                        isUseCrpToken = isTokenSource,
                        hasHistory = screenVM.hasHistory,
                        onResetKeyClicked = { viewModel.resetKey() },
                        navigator = navigator
                    )
                }
            )
        )
    }

    // Runs once. setupToolbar hands the holder itself to the toolbar, not a snapshot of the
    // source, so the selector reads the current source each time it is drawn.
    LaunchedEffect(Unit) {
        setupToolbar(
            licenseProvider,
            toolbarState,
            resources,
            bottomSheetState,
            scope,
            scrollState,
            screenVM,
            viewModel
        )
    }

    LaunchedEffect(Unit) {
        viewModel.initialize()
    }

    CheckKiScreenContent(screenVM, scrollState)
}

/**
 * Configures the shared toolbar for this screen: its title, no search, and the scroll state of the
 * result card. The optional source selector is added as additional content.
 */
private fun setupToolbar(
    licenseProvider: LicenseProvider,
    toolbarState: AppToolbarState,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    screenState: CheckKiScreenState,
    viewModel: CheckKiViewModel
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_menu_check_km)
    toolbarState.setupSearch(false)
    toolbarState.scrollState = scrollState
    // The check source selector is shown only when the license allows the True API.
    if (licenseProvider.isAllowTrueApi()) {
        toolbarState.withAdditional {
            // The selector opens with the current source preselected. The chosen source goes to
            // viewModel.applyCheckKiSource, and the holder is not changed here directly.
            ActionsContent(
                resourcesProvider,
                screenState.checkKiSource,
                onCheckKiClicked = {
                    showSelectCheckKiSourceBottomSheet(
                        resourcesProvider, bottomSheetState, coroutineScope, screenState.checkKiSource
                    ) { selectedSource ->
                        viewModel.applyCheckKiSource(selectedSource)
                    }
                }
            )
        }
    }
}

// ──────────────────────────────────────────────────────────────────────
//  Menus
// ──────────────────────────────────────────────────────────────────────

@Composable
private fun ActionsContent(
    resources: ResourcesProvider,
    checkKiSource: CheckKiSource,
    onCheckKiClicked: () -> Unit
) {
    // Lays out the source selector as one start-aligned row, padded to the content side margin.
    Column(
        modifier = Modifier
            .padding(horizontal = AppPadding.contentSide),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted box takes the row's remaining width, and the button sits at its start
            // rather than stretching.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                // The button label is the current source's display string, so it changes when the
                // source passed in changes.
                AppButton(
                    text = checkKiSource.stringValue(resources),
                    trailingIconId = R.drawable.icon_list_indicator,
                    style = outlinedButtonStyle(size = ButtonSize.SMALL),
                    onClick = onCheckKiClicked
                )
            }
        }
    }
}

/**
 * Opens a grid bottom sheet with the extra actions that apply right now.
 */
internal fun showAdditionalMenu(
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resources: ResourcesProvider,
    isUseCrpToken: Boolean,
    hasHistory: Boolean,
    onResetKeyClicked: () -> Unit,
    navigator: Navigator
) {
    // The order here decides what each grid index means, because AdditionalMenuItemClickHandler
    // receives the same list. For example, with no token and with history, the list is [HISTORY],
    // and index 0 opens history.
    val menuItems = buildList {
        if (isUseCrpToken) add(CheckKiToolbarMenuItem.RESET_KEY)
        if (hasHistory) add(CheckKiToolbarMenuItem.HISTORY)
    }
    // bottomSheetState.show suspends, so it is launched in the given scope and forced onto the
    // main dispatcher.
    scope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromGridList(
                mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                mutableStateOf(-1),
                title = resources.getString(R.string.dialog_additional_actions_title),
                columnCount = 3,
                values = menuItems.map { item ->
                    BottomSheetGridItem(
                        icon = item.getIcon(),
                        text = item.stringValue(resources)
                    )
                },
                onSelect = AdditionalMenuItemClickHandler(
                    scope,
                    bottomSheetState,
                    menuItems,
                    onResetKeyClicked,
                    navigator
                ),
                onDrawItem = { index, item -> additionalMenuItemDetails(index, item) }
            )
        )
    }
}

/**
 * Opens a single-choice sheet listing every CheckKiSource entry in declaration order. The commit
 * handler reports the chosen source through onCommitClicked.
 */
internal fun showSelectCheckKiSourceBottomSheet(
    resources: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    selectedItem: CheckKiSource,
    onCommitClicked: (CheckKiSource) -> Unit
) {
    // entries contains every enum value, so indexOf(selectedItem) below always finds a valid
    // preselected index.
    val items = CheckKiSource.entries
    scope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                mutableStateOf(items.indexOf(selectedItem)),
                title = resources.getString(R.string.action_menu_check_ki_source),
                values = items,
                textItem = CheckKiSourceTitleProvider(resources),
                positive = resources.getString(R.string.action_apply) to
                    SelectCheckKiSourceCommitHandler(scope, bottomSheetState, onCommitClicked)
            )
        )
    }
}

// ──────────────────────────────────────────────────────────────────────
//  Content
// ──────────────────────────────────────────────────────────────────────

@Composable
internal fun CheckKiScreenContent(
    screenState: CheckKiScreenState,
    scrollState: ScrollState,
) {
    // Only WAIT_SCAN_KI and SHOW_KI_INFO draw anything. Any other state leaves the screen empty.
    when (screenState.state) {
        CheckKiScreenState.ScreenState.WAIT_SCAN_KI -> WaitScanKiContent()
        CheckKiScreenState.ScreenState.SHOW_KI_INFO -> ResultKiContent(
            screenState = screenState,
            scrollState
        )
        else -> Unit
    }
}

@Composable
private fun WaitScanKiContent() {
    DoScanKiPlaceholder(modifier = Modifier.fillMaxSize())
}

@Composable
private fun ResultKiContent(
    screenState: CheckKiScreenState,
    scrollState: ScrollState
) {
    // SHOW_KI_INFO without kiInfo renders nothing rather than failing.
    val info = screenState.kiInfo ?: return
    ResultKiCard(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .padding(AppPadding.card),
        crptResult = info.crptResult,
        source = info.source,
        barcode = with(StringExtensions) { info.barcode.removeUnprintableSymbols() },
        markFormatStatus = info.markFormatStatus
    )
}

@Composable
private fun ResultKiCard(
    modifier: Modifier,
    crptResult: CrptResult,
    source: CheckKiSource,
    barcode: String,
    markFormatStatus: MarkFormatStatus
) {
    val resources = LocalResources.current
    // null when the result has no expiration date
    val isDateExpired by remember(crptResult.dateExpTimestamp) {
        derivedStateOf {
            crptResult.dateExpTimestamp?.toDate()
                ?.let { date -> date <= Date() }
        }
    }
    // The card takes the caller's modifier, so the scrolling and padding set in ResultKiContent
    // apply to the whole card.
    AppCard(
        modifier = modifier
    ) {
        AppCardBox {
            ResultKiCardContent(
                crptResult,
                source,
                resources,
                barcode,
                markFormatStatus,
                isDateExpired
            )
        }
    }
}

// ──────────────────────────────────────────────────────────────────────
//  Notifications
// ──────────────────────────────────────────────────────────────────────

internal suspend fun handleNotificationEvent(
    notificationEvent: CheckKiScreenState.NotificationEvent,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    // Maps each notification event to calls on the notification bus and bottom sheet. Events not
    // listed here are ignored.
    when (notificationEvent) {
        is CheckKiScreenState.NotificationEvent.Error -> {
            // Shows the failure as given and leaves any progress indicator or open sheet as they
            // are.
            notificationBus.showError(notificationEvent.failure)
        }
        // Starts the loading indicator for a check. The matching Finished, Failed or Cancelled
        // events hide it again.
        CheckKiScreenState.NotificationEvent.LoadCrpt.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(text = resourcesProvider.getString(R.string.state_check_ki_loading_info))
            )
        }
        is CheckKiScreenState.NotificationEvent.LoadCrpt.Finished -> {
            handleLoadCrptFinishedEvent(notificationEvent, notificationBus, resourcesProvider)
        }
        is CheckKiScreenState.NotificationEvent.LoadCrpt.Failed -> {
            // Progress is hidden and the bottom sheet closed, and hide suspends until then, before
            // the error is shown.
            notificationBus.hideProgress()
            bottomSheetState.hide()
            notificationBus.showError(notificationEvent.failure)
        }
        CheckKiScreenState.NotificationEvent.LoadCrpt.Cancelled -> {
            notificationBus.hideProgress()
            // A cancelled check is reported as a warning snackbar, not as an error.
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(resourcesProvider.getString(R.string.state_check_ki_cancelled))
            )
        }
        // Loading and Loaded bracket a source change: the first shows a progress message, the
        // second only removes it.
        CheckKiScreenState.NotificationEvent.ApplyCheckKiSource.Loaded -> {
            notificationBus.hideProgress()
        }
        CheckKiScreenState.NotificationEvent.ApplyCheckKiSource.Loading -> {
            notificationBus.showProgress(
                ProgressParams(text = resourcesProvider.getString(R.string.state_check_ki_source_loading))
            )
        }
        is CheckKiScreenState.NotificationEvent.ResetKey -> {
            // Every ResetKey variant goes to the helper, which decides whether anything is shown.
            handleResetKeyEvent(notificationEvent, notificationBus, resourcesProvider)
        }
        else -> Unit
    }
}

/**
 * Only ResetKey.Success produces feedback, a success snackbar. Any other ResetKey variant shows
 * nothing.
 */
private suspend fun handleResetKeyEvent(
    notificationEvent: CheckKiScreenState.NotificationEvent.ResetKey,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    if (notificationEvent == CheckKiScreenState.NotificationEvent.ResetKey.Success) {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_check_ki_key_has_been_reset))
        )
    }
}

private suspend fun handleLoadCrptFinishedEvent(
    notificationEvent: CheckKiScreenState.NotificationEvent.LoadCrpt.Finished,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Hiding progress first means that every Finished variant, including those that fall to else,
    // ends the loading indicator.
    notificationBus.hideProgress()
    when (notificationEvent) {
        // A passed check gets a success snackbar. NotPassed and NotFound below get error-styled
        // snackbars with their own messages.
        CheckKiScreenState.NotificationEvent.LoadCrpt.Finished.Passed -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(resourcesProvider.getString(R.string.error_check_km_check_passed))
            )
        }
        CheckKiScreenState.NotificationEvent.LoadCrpt.Finished.NotPassed -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.byError(resourcesProvider.getString(R.string.error_check_km_not_passed))
            )
        }
        CheckKiScreenState.NotificationEvent.LoadCrpt.Finished.NotFound -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.byError(resourcesProvider.getString(R.string.error_check_km_not_found_format))
            )
        }
        else -> Unit
    }
}

// ──────────────────────────────────────────────────────────────────────
//  Preview
// ──────────────────────────────────────────────────────────────────────

@Preview("Placeholder")
@Composable
private fun CheckKiScreenPlaceholderPreview() = AppThemePreview {
    // Preview of the waiting state, built from the stub holder, so no view model or scanning is
    // involved.
    val state =
        remember { getPreviewScreenState(CheckKiScreenState.ScreenState.WAIT_SCAN_KI) }
    CheckKiScreenContent(state, rememberScrollState())
}

@Preview("View KI")
@Composable
private fun CheckKiScreenViewKiPreview() = AppThemePreview {
    // Result preview with the DEMO source and a verified format. It differs from the next preview
    // only by isCheckPassed.
    val state = remember {
        getPreviewScreenState(
            CheckKiScreenState.ScreenState.SHOW_KI_INFO,
            info = CheckKiScreenState.KiInfo(
                markFormatStatus = MarkFormatStatus.VERIFIED,
                crptResult = previewCrptResult(isCheckPassed = true),
                barcode = "0102046006907306215qPG>?dN93\u001D240X34\u001D910269",
                source = CheckKiSource.DEMO,
            )
        )
    }
    CheckKiScreenContent(state, rememberScrollState())
}

@Preview("View KI: Not passed")
@Composable
private fun CheckKiScreenViewKiNotPassedPreview() = AppThemePreview {
    // Same barcode and source as the previous preview, with isCheckPassed set to false to show the
    // failed-check card.
    val state = remember {
        getPreviewScreenState(
            CheckKiScreenState.ScreenState.SHOW_KI_INFO,
            info = CheckKiScreenState.KiInfo(
                markFormatStatus = MarkFormatStatus.VERIFIED,
                crptResult = previewCrptResult(isCheckPassed = false),
                barcode = "0102046006907306215qPG>?dN93\u001D240X34\u001D910269",
                source = CheckKiSource.DEMO,
            )
        )
    }
    CheckKiScreenContent(state, rememberScrollState())
}

// ──────────────────────────────────────────────────────────────────────
//  Preview helpers
// ──────────────────────────────────────────────────────────────────────

private fun previewCrptResult(isCheckPassed: Boolean) = CrptResult(
    isFound = true, isCheckPassed = isCheckPassed, productName = null, category = null,
    dateProdTimestamp = null, dateExpTimestamp = null, producerName = null, ownerName = null,
    inn = null, isInnCheckSupported = false, status = null, statusEx = null, isEaes = false
)

/**
 * Builds a fixed holder for previews, with every flag true and the source set to DEMO. handleEvent
 * and applyCanScan do nothing, so the preview state never changes.
 */
internal fun getPreviewScreenState(
    screenState: CheckKiScreenState.ScreenState,
    info: CheckKiScreenState.KiInfo? = null
): CheckKiScreenState = object : CheckKiScreenState() {
    override val state = screenState
    override val kiInfo = info
    override val checkKiSource = CheckKiSource.DEMO
    override val canScan = true
    override val hasHistory = true
    override val hasCrptToken = true
    override suspend fun handleEvent(
        event: CheckKiViewModel.Event,
        notificationEventHandler: suspend (CheckKiScreenState.NotificationEvent) -> Unit
    ) {}
    override fun applyCanScan(canScan: Boolean) {}
}

/**
 * Stub view model whose actions do nothing and whose isDateExpired returns false for every
 * timestamp.
 */
private fun getPreviewViewModel(): CheckKiViewModel {
    return object : CheckKiViewModel() {
        override fun initialize() {}
        override fun cancelCheckKi() {}
        override fun checkKi(barcodeArgs: BarcodeArgs) {}
        override fun isDateExpired(date: Long): Boolean = false
        override fun applyCheckKiSource(checkKiSource: CheckKiSource) {}
        override fun resetKey() {}
    }
}
