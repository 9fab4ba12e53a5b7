/*
 * Runs the RFID search screen in Jetpack Compose: it takes shared UI holders from composition
 * locals, switches on scanning, sets up the toolbar and feeds events both ways between the
 * activity, the view model and the screen state. Activity events go to the view model through
 * RfidSearchEventCollector, and view model events come back through ScreenEventCollector into the
 * screen state and the notification bus. A barcode reaches the view model's getArt from one of two
 * places: the manual-entry bottom sheet opened by the toolbar's add button, or a "choose_art"
 * result read from the SavedStateHandle. The rendered content depends only on the screen state: a
 * scan placeholder when it is empty, or an art card when it has content.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

// ========================================================================
// Main Screen Composable
// ========================================================================

/**
 * Main Composable screen for the RFID Search feature.
 * @param model The ViewModel managing business logic.
 * @param state The state holder for the screen UI.
 * @param handle Optional SavedStateHandle for handling results from other screens.
 */
@Composable
fun RfidSearchScreen(
    model: RfidSearchViewModel = koinViewModel(),
    state: RfidSearchScreenState = rememberRfidSearchScreenState(),
    handle: SavedStateHandle? = null
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val activityEventBus = LocalActivityEventBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val notificationBus = LocalNotificationBus.current
    val settingsManager = LocalSettingsManager.current
    // Enable screen-specific features
    LaunchedEffect(Unit) {
        // These flags are set in a LaunchedEffect keyed on Unit, so they are written once when the
        // screen enters composition and are not written again on each recomposition.
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true
    }

    val scope = rememberCoroutineScope()
    // With no handle, as in the previews, this stays null and the choose-art effect below never
    // acts; the "choose_art" key must match the one removed in handleChooseArtResultState.
    val chooseArtToLiveData = handle?.getStateFlow<NavigatorResult.ChooseArt?>(
        "choose_art", null
    )
    // Turning the flow into Compose State makes each new result recompose the screen and restart
    // the effect that is keyed on its value.
    val chooseArtResultState = chooseArtToLiveData?.collectAsState()

    // Setup UI elements
    LaunchedEffect(Unit) {
        // The scope from rememberCoroutineScope is tied to this composition, so coroutines the
        // bottom sheet launches are cancelled when the screen leaves.
        setupToolbarState(resources, toolbarState, navigator, model, scope, bottomSheetState, settingsManager)
    }
    LaunchedEffect(Unit) {
        // collect suspends while the flow stays active, so each event stream gets its own
        // LaunchedEffect instead of sharing one coroutine.
        activityEventBus.eventFlow.collect(RfidSearchEventCollector(model))
    }
    LaunchedEffect(Unit) {
        model.eventFlow.collect(ScreenEventCollector(state, notificationBus, resources))
    }
    // The effect restarts whenever the result value changes; once the handler removes the key, the
    // value becomes null and the next run does nothing.
    LaunchedEffect(chooseArtResultState?.value) {
        chooseArtResultState?.value?.let { handleChooseArtResultState(handle, it, model) }
    }
    DisposableEffect(Unit) {
        // DisposableEffect must return a DisposableEffectResult, and its dispose runs when this
        // screen leaves composition.
        ViewModelDisposable(model)
    }

    // Screen content
    RfidSearchScreenContent(state)
}

// ========================================================================
// UI Components
// ========================================================================

/**
 * The main content area of the screen.
 */
@Composable
private fun RfidSearchScreenContent(state: RfidSearchScreenState) {
    // Only Empty and Content draw anything; every other screen state leaves the area blank.
    when (state.screenState) {
        RfidSearchScreenState.ScreenState.Empty -> PlaceholderContent()
        RfidSearchScreenState.ScreenState.Content -> RfidSearchCard(
            state.art, state.signalStrength
        )
        else -> {}
    }
}

/**
 * Simple placeholder content displayed while the screen is empty.
 */
@Composable
private fun PlaceholderContent() {
    DoScanPlaceholder(
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * The card component displaying the found art details and RFID statistics.
 */
@Composable
private fun RfidSearchCard(art: Art?, signalStrength: Int) {
    val resources = LocalResources.current
    // Even in the Content state, a null art draws no card at all.
    if (art != null) {
        AppCard(modifier = Modifier
            .padding(AppPadding.card)
            .fillMaxWidth(),
        ) {
            AppCardBox {
                RfidSearchCardContent(art, resources, signalStrength)
            }
        }
    }
}

// ========================================================================
// Helper Functions
// ========================================================================

/**
 * Handles notification events from the ViewModel and updates the UI.
 */
internal suspend fun handleNotificationEvent(
    notificationBoxState: RfidSearchScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resources: ResourcesProvider
) {
    // Every branch except SearchInProcess hides the progress indicator first, so an error dialog
    // replaces the loading indicator instead of showing on top of it.
    when (notificationBoxState) {
        RfidSearchScreenState.NotificationEvent.SearchInProcess -> {
            val progressParams =
                ProgressParams(text = resources.getString(R.string.dialog_loading_message))
            notificationBus.showProgress(progressParams)
        }

        RfidSearchScreenState.NotificationEvent.SearchFinished -> {
            notificationBus.hideProgress()
        }

        RfidSearchScreenState.NotificationEvent.ArtNotFound -> {
            notificationBus.hideProgress()
            // ArtNotFound has no failure of its own, so a fixed ArtNotFoundFailure is shown;
            // Failed passes along the failure it carries.
            notificationBus.showError(Failure.FeatureFailure.ArtNotFoundFailure)
        }

        is RfidSearchScreenState.NotificationEvent.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationBoxState.failure)
        }
    }
}

/**
 * Processes the result from the "Choose Art" screen.
 */
private fun handleChooseArtResultState(
    handle: SavedStateHandle?,
    chooseArtRs: NavigatorResult.ChooseArt,
    model: RfidSearchViewModel
) {
    // Removing the entry first makes the state flow emit null, so the same result is not handled
    // again on a later recomposition or on return to the screen.
    handle?.remove<NavigatorResult.ChooseArt>("choose_art")
    // Data is cleared before the lookup so the earlier art does not stay on screen, and a result
    // without a barcode only clears the screen.
    model.clearData()
    chooseArtRs.barcode?.let { code -> model.getArt(code.barcode) }
}

/**
 * Shows a BottomSheet to allow the user to manually enter a barcode.
 */
internal fun showSelectBarcodePanel(
    resources: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    viewModel: RfidSearchViewModel,
    navigator: Navigator,
    negativeButton: ButtonStyle,
    settingsManager: SettingsManager
) {
    scope.launch {
        // The sheet offers a numeric text field that must not be empty; accept loads the art for
        // the entered text, and the negative action is handed to SelectBarcodePanelAction with the
        // same scope and navigator.
        bottomSheetState?.show(
            AppBottomSheetState.Content.EditText(
                title = resources.getString(R.string.title_rfid_search_enter_barcode_waiting_value),
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                valueState = mutableStateOf(""),
                positive = resources.getString(R.string.action_accept) to { barcode: String ->
                    scope.launch {
                        // The sheet is hidden before the lookup starts, in the same coroutine, so
                        // it is already closed when the loading progress shows up.
                        bottomSheetState?.hide()
                        viewModel.getArt(barcode)
                    }
                },
                negative = resources.getString(R.string.action_search_in_database) to
                        SelectBarcodePanelAction(scope, navigator, bottomSheetState),
                validators = listOf(
                    EmptyStringValidator(resources.getString(R.string.error_barcode_data_cant_be_empty))
                ),
                keyboardType = KeyboardType.Number,
                isShowKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
                negativeButtonStyle = negativeButton,
                isCanScan = true
            )
        )
    }
}


/**
 * Configures the top app bar for the screen.
 */
private fun setupToolbarState(
    resources: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator,
    viewModel: RfidSearchViewModel,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    settingsManager: SettingsManager
) {
    // apply writes into the shared toolbar state that the app's scaffold uses, so these values
    // last until another screen overwrites them.
    toolbarState.apply {
        title = resources.getString(R.string.title_menu_rfid_search)
        setupSearch(false)
        navigation.apply {
            isShowBack = true
            onBackClick = {
                navigator.navigateUp()
                true
            }
        }
        withAdditional {
            // The outlined style is made here, inside the toolbar's additional content, and passed
            // to the sheet as the look of its "search in database" button.
            val negativeButton = outlinedButtonStyle()
            ActionButton {
                showSelectBarcodePanel(
                    resources = resources,
                    bottomSheetState = bottomSheetState,
                    scope = scope,
                    viewModel = viewModel,
                    navigator = navigator,
                    negativeButton = negativeButton,
                    settingsManager = settingsManager,
                )
            }
        }
    }
}

/**
 * Draws a small outlined "add" button aligned to the right, using the card's start and end padding
 * so it lines up with the card below.
 */
@Composable
private fun ActionButton(
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                end = AppPadding.cardEnd
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End
    ) {
        AppButton(
            text = LocalResources.current.getString(R.string.action_add),
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            leadingIconId = R.drawable.icon_add,
            onClick = onClick
        )
    }
}

// ========================================================================
// Previews
// ========================================================================

@Preview
@Composable
private fun RfidSearchScreenUsualPreview() {
    // The previews pass no handle and use a no-op view model, so only the layout driven by the
    // default screen state is shown.
    AppThemePreview {
        RfidSearchScreen(
            model = getPreviewViewModel(),
            state = rememberRfidSearchScreenState(),
        )
    }
}

@Preview
@Composable
private fun RfidSearchScreenLoadingPreview() {
    AppThemePreview {
        RfidSearchScreen(
            model = getPreviewViewModel(),
            state = rememberRfidSearchScreenState(),
        )
    }
}

/**
 * Every action shown here is overridden to do nothing, so previews never start scans or lookups.
 */
internal fun getPreviewViewModel() = object : RfidSearchViewModel() {
    override fun onRfidScanned(rfidArgs: RFIDArgs) {}
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
    override fun clearData() {}
    override fun getArt(barcode: String) {}
}

/**
 * Builds sample data for previews: one art with a single barcode and a name.
 */
internal fun getPreviewArt(): Art = Art(
    mutableListOf(
        Barcode().apply { barcode = "2000000000008" }
    )
).apply {
    name = "Майонез"
}
