/*
 * Shows the scanner screen: a loading indicator in LOADING, and in USUAL either a scan placeholder
 * or, once barcode data is present, a scrollable card with the barcode text, a type chip and
 * optional GS1 AI data. Three effects started on entering composition do the wiring: one sets the
 * shared screen and toolbar state, one forwards barcode and NFC scans from the activity event bus
 * to the view model, and one passes the view model's events to the screen state, sending
 * notification events to the notification bus. The UI is drawn from the state object, not from the
 * view model. Preview functions build stub state and view model objects whose handlers do nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.PreviewResourcesProvider
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveChipStyle
import org.koin.androidx.compose.koinViewModel

@Composable
fun ScannerScreen(
    state: ScannerScreenState = rememberScannerScreenState(ScannerScreenState.ScreenState.USUAL),
    model: ScannerViewModel = koinViewModel(),
) {
    // These come from composition locals provided higher in the tree; the toolbar and screen state
    // objects are shared with other screens and are changed in place below.
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val activityEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    // One scroll state is given to both the toolbar and the card's verticalScroll, so the toolbar
    // follows the same scroll position as the content.
    val scrollState = rememberScrollState()

    // Keyed on Unit, so it runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true
        setupToolbarState(
            resourcesProvider = resources,
            toolbarState = toolbarState,
            navigator = navigator,
            scrollState = scrollState
        )
    }

    // collect suspends for as long as the screen stays in composition and is cancelled when it
    // leaves, so scans reach this model only while the screen is shown; other event types are
    // ignored.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect {
            when (it) {
                is AppEvent.BarcodeScanned -> model.onBarcodeScanned(it.barcodeArgs)
                is AppEvent.NfcScanned -> model.onNfcScanned(it.message)
                else -> {}
            }
        }
    }

    LaunchedEffect(Unit) {
        model.eventFlow.collect {
            // The lambda is handed to the state, which decides which model events become
            // notification events.
            state.handleEvent(it) { notificationEvent ->
                handleNotificationEvent(notificationEvent, notificationBus)
            }
        }
    }

    // Any state other than LOADING and USUAL draws nothing.
    when (state.state) {
        ScannerScreenState.ScreenState.LOADING -> LoadingContent()
        ScannerScreenState.ScreenState.USUAL -> {
            val barcodeArgs = state.barcodeArgs
            // Null barcode args means nothing has been scanned yet, so the placeholder is shown.
            if (barcodeArgs == null)
                PlaceholderContent()
            else
                BarcodeCardView(scrollState, barcodeArgs, state.gs1WithAiTags, resources)
        }
        else -> {}
    }
}

// region Contents

@Composable
private fun LoadingContent() {
    // The indicator is pinned to the top centre, inset by the shared loading padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

@Composable
private fun PlaceholderContent() {
    DoScanPlaceholder(Modifier.fillMaxSize())
}

// endregion

// region Functions

private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator,
    scrollState: ScrollableState
) {
    // Search is turned off and a back button is shown; the back handler navigates up and returns
    // true.
    toolbarState.title = resourcesProvider.getString(R.string.title_menu_scanner)
    toolbarState.setupSearch(false)
    toolbarState.scrollState = scrollState
    toolbarState.navigation.isShowBack = true
    toolbarState.navigation.onBackClick = { navigator.navigateUp(); true }
}

internal suspend fun handleNotificationEvent(
    notificationEvent: ScannerScreenState.NotificationEvent,
    notificationBus: NotificationBus
) {
    // Only Failed is shown to the user, as an error; every other notification event is dropped.
    when (notificationEvent) {
        is ScannerScreenState.NotificationEvent.Failed ->
            notificationBus.showError(notificationEvent.failure)
        else -> {}
    }
}

// endregion

// region Subviews

@Composable
internal fun BarcodeCardView(
    state: ScrollState,
    args: BarcodeArgs,
    gs1TagsWithAI: String?,
    resourcesProvider: ResourcesProvider
) {
    // The box scrolls with the state that was also given to the toolbar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state),
        contentAlignment = Alignment.TopStart
    ) {
        AppCard(
            modifier = Modifier
                .padding(AppPadding.card)
                .fillMaxWidth()
        ) {
            AppCardBox {
                TitleText(text = args.barcode)

                // Example: type CODE128 with raw name "label-type-CODE128" gives "CODE128
                // (-CODE128)", because only the text "label-type" is removed, in any letter case.
                // An UNKNOWN type uses the localized string instead of the enum name.
                val chipText = buildString {
                    if (args.barcodeType == BarcodeTypes.UNKNOWN)
                        append(resourcesProvider.getString(R.string.title_unknown_barcode_type))
                    else
                        append(args.barcodeType.name.replace("_", " "))

                    val rawTypeName = args.rawBarcodeType
                    // A null or empty raw name adds no parentheses, so only the type name appears.
                    if (!rawTypeName.isNullOrEmpty()) {
                        val cleaningRawTypeName = rawTypeName
                            .replace("label-type", "", true)
                        append(" (")
                        append(cleaningRawTypeName)
                        append(")")
                    }
                }
                Chip(
                    modifier = Modifier.padding(top = 8.dp),
                    text = chipText,
                    style = positiveChipStyle()
                )

                // The AI label and its chip appear only when the GS1 string is non-null and
                // non-empty.
                if (!gs1TagsWithAI.isNullOrEmpty()) {
                    val labelText = resourcesProvider.getString(R.string.title_scan_barcode_data_ai)
                    AppText(
                        text = labelText,
                        modifier = Modifier.padding(top = 4.dp),
                        style = MaterialTheme.typography.h4,
                        color = MaterialTheme.colors.hint
                    )

                    Chip(
                        modifier = Modifier.padding(top = 4.dp),
                        text = gs1TagsWithAI,
                        style = outlinedChipStyle(size = ChipSize.SMALL)
                    )
                }
            }
        }
    }
}

// endregion

// region Preview

@Preview
@Composable
fun ScannerScreenPreview() {
    AppThemePreview {
        // The raw type equals the enum name, so the chip reads "CODE128 (CODE128)"; the stub
        // state's null GS1 value hides the AI chip.
        ScannerScreen(
            state = getPreviewScreenState(ScannerScreenState.ScreenState.USUAL, BarcodeArgs(
                "ABBCDDDEEEFFFGGGHHH1224",
                BarcodeTypes.CODE128,
                BarcodeTypes.CODE128.name
            )),
            model = getPreviewViewModel()
        )
    }
}

@Preview
@Composable
fun ScannerScreenEmptyPreview() {
    AppThemePreview {
        // Uses the same kind of remembered state as the default parameter, with the stub model, so
        // no scans arrive.
        ScannerScreen(
            state = rememberScannerScreenState(ScannerScreenState.ScreenState.USUAL),
            model = getPreviewViewModel()
        )
    }
}

@Preview
@Composable
fun ScannerScreenLoadingPreview() {
    AppThemePreview {
        // LOADING makes the screen show only the indicator.
        ScannerScreen(
            state = rememberScannerScreenState(ScannerScreenState.ScreenState.LOADING),
            model = getPreviewViewModel()
        )
    }
}

@Preview(device = Devices.PIXEL_4)
@Composable
fun BarcodeCardPreview() {
    AppThemePreview {
        // Renders the card alone with a sample GS1 string, so the AI label and small outlined chip
        // are visible.
        BarcodeCardView(
            rememberScrollState(),
            BarcodeArgs(
                "24", BarcodeTypes.CODE128, BarcodeTypes.CODE128.name
            ),
            "(01)03424325423 (11)321111",
            PreviewResourcesProvider(LocalContext.current)
        )
    }
}

/**
 * The stub's handleEvent does nothing, so the fixed state and barcode args never change from model
 * events, and GS1 data stays null.
 */
internal fun getPreviewScreenState(
    screenState: ScannerScreenState.ScreenState,
    args: BarcodeArgs?
) = object : ScannerScreenState() {
    override val state: ScreenState = screenState
    override var barcodeArgs: BarcodeArgs? = args
    override var gs1WithAiTags: String? = null

    override suspend fun handleEvent(
        event: ScannerViewModel.Event,
        notificationEventHandler: suspend (NotificationEvent) -> Unit
    ) {
    }
}

/**
 * The scan handlers do nothing, so events forwarded from the activity bus have no effect in
 * previews.
 */
internal fun getPreviewViewModel() = object : ScannerViewModel() {
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
    override fun onNfcScanned(message: NfcMessage) {}
}

// endregion
