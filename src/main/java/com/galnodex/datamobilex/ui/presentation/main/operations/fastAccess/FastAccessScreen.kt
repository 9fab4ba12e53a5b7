/*
 * Renders a barcode fast-access lookup screen and routes its events: a scan placeholder, a loading
 * card with a cancel button, or the lookup result is chosen from FastAccessScreenState.state.
 * FastAccessScreen sets up the toolbar and scan flags, then starts collectors for the whole time
 * it is composed: activity events go to FastAccessEventCollector, and view model events go through
 * the screen state's handleEvent, whose notification callback is handleNotificationEvent. That
 * handler shows errors and snackbars, or opens the bottom sheets for typing a barcode and choosing
 * a function. Those sheets are built in coroutines on the main dispatcher, and their accept
 * actions hand the result back to the view model. The previews use a fixed screen state whose
 * mutators do nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.TypeFastAccess
import com.galnodex.datamobilex.common.enums.canScan
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.domain.entities.ResponseContentType
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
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
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppProgressCard
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Entry composable for the screen. docOutID and barcode are read only when isExecuteOnOpen is true
 * and typeFastAccess is ART_IN_DOC. Otherwise data loads only through scan events and the view
 * model.
 */
@Composable
fun FastAccessScreen(
    screenViewType: ScreenViewType = ScreenViewType.MAIN,
    viewModel: FastAccessViewModel = koinViewModel(),
    typeFastAccess: TypeFastAccess = TypeFastAccess.TYPICAL,
    docOutID: String? = null,
    barcode: String? = null,
    isExecuteOnOpen: Boolean = false
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val activityEventBus = LocalActivityEventBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    // These flags are written on every recomposition, not inside an effect, so the shared screen
    // state is reasserted each time this screen recomposes.
    screenState.canScan = true
    screenState.hasSoftFloatingScanButton = true
    val scrollState = rememberScrollState()
    // The screen state starts waiting for a scan, with the default function entity as its initial
    // function. That entity is the one the function sheet later matches by id.
    val fastAccessScreenState = rememberFastAccessScreenState(
        FastAccessScreenState.ScreenState.WAIT_SCAN_BARCODE,
        getDefaultFunction(resources),
    )
    val coroutineScope = rememberCoroutineScope()
    val notificationBus = LocalNotificationBus.current
    val settingsManager = LocalSettingsManager.current
    // Read from settings on each composition and passed into the notification handler, where it
    // sets the keyboard of the barcode fill sheet.
    val keyboardType = if (settingsManager.general().isShowOnlyNumbersKeyboardOnBarcodeSearch) {
        KeyboardType.Number
    } else {
        KeyboardType.Text
    }

    // Keyed on Unit, so the toolbar is configured once each time this screen enters composition,
    // not on recompositions. The extra toolbar content is a lambda that composes the action
    // buttons bound to this screen's state and view model.
    LaunchedEffect(Unit) {
        toolbarState.title = resources.getString(R.string.title_toolbar_fast_access)
        toolbarState.navigation.isShowBack = true
        toolbarState.setupMenu(null)
        toolbarState.setupSearch(false)
        toolbarState.scrollState = scrollState
        toolbarState.navigation.onBackClick = NavigateUpAction(navigator)
        toolbarState.withAdditional({ ActionButtonsContent(fastAccessScreenState, screenViewType, viewModel)() })
    }

    // Keyed on the view type and both scan destinations, so the barcode and RFID scan permissions
    // are recomputed whenever any of the three changes.
    LaunchedEffect(screenViewType, screenState.barcodeScanDestination, screenState.rfidScanDestination) {
        fastAccessScreenState.applyCanBarcodeScan(
            screenViewType.canScan(screenState.barcodeScanDestination)
        )
        fastAccessScreenState.applyCanRfidScan(
            screenViewType.canScan(screenState.rfidScanDestination)
        )
    }

    // Observe ActivityEventBus
    LaunchedEffect(Unit) {
        // collect suspends for as long as the screen is composed and is cancelled with the effect
        // when the screen leaves composition.
        activityEventBus.eventFlow.collect(
            FastAccessEventCollector(fastAccessScreenState, bottomSheetState, viewModel)
        )
    }

    // Observe ViewModel events
    LaunchedEffect(Unit) {
        // Each view model event is first applied to the screen state. Any notification that
        // results is handled by the suspend callback below, which runs in this collector's
        // coroutine.
        viewModel.eventFlow.collect {
            fastAccessScreenState.handleEvent(it) { event ->
                handleNotificationEvent(
                    coroutineScope = coroutineScope,
                    resourcesProvider = resources,
                    notificationBus = notificationBus,
                    viewModel = viewModel,
                    bottomSheetState = bottomSheetState,
                    event = event,
                    screenState = fastAccessScreenState,
                    barcodeKeyboardType = keyboardType,
                    settingsManager = settingsManager
                )
            }
        }
    }

    // Onetime execute on open for ART_IN_DOC mode
    if (isExecuteOnOpen) {
        // The effect sits inside the if, so it starts only when isExecuteOnOpen is true at
        // composition time. Being keyed on Unit, it runs at most once while it stays in
        // composition. A null docOutID or barcode is passed on unchanged.
        LaunchedEffect(Unit) {
            if (typeFastAccess == TypeFastAccess.ART_IN_DOC) {
                viewModel.loadDataForDoc(docOutID, barcode)
            }
        }
    }

    // The cancel button in the loading state forwards straight to the view model's cancelGetData.
    FastAccessScreenContent(
        screenState = fastAccessScreenState,
        scrollState = scrollState,
        onCancelLoadingClicked = { viewModel.cancelGetData() }
    )
}

// region Views

@Composable
internal fun FastAccessScreenContent(
    screenState: FastAccessScreenState,
    scrollState: ScrollState,
    onCancelLoadingClicked: () -> Unit
) {
    // Any state other than the three listed renders nothing.
    val state = screenState.state
    when (state) {
        FastAccessScreenState.ScreenState.WAIT_SCAN_BARCODE -> WaitBarcodePlaceHolderContent()
        FastAccessScreenState.ScreenState.LOADING_BARCODE_INFO -> LoadingBarcodeInfoContent(onCancelLoadingClicked)
        FastAccessScreenState.ScreenState.SHOW_BARCODE_INFO -> BarcodeInfoContent(screenState, scrollState)
        else -> {}
    }
}

@Composable
private fun WaitBarcodePlaceHolderContent() {
    DoScanPlaceholder(modifier = Modifier.fillMaxSize())
}

/**
 * Bottom arrangement pushes the progress card and the cancel button to the lower edge of the
 * screen.
 */
@Composable
private fun LoadingBarcodeInfoContent(
    onCancelLoadingClicked: () -> Unit
) {
    val resources = LocalResources.current

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        AppProgressCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppPadding.content),
            text = resources.getString(R.string.state_check_barcode_loading_info),
        )
        Spacer(modifier = Modifier.height(8.dp))
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.backgroundSecondary)
                .fillMaxWidth()
                .padding(AppPadding.content),
            contentAlignment = Alignment.TopStart
        ) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = resources.getString(R.string.action_cancel),
                style = negativeOutlinedButtonStyle(),
                onClick = onCancelLoadingClicked,
            )
        }
    }
}

@Composable
fun BarcodeInfoContent(
    screenState: FastAccessScreenState,
    scrollState: ScrollState
) {
    // A failure takes precedence over data. If barcodeInfo is null, or has neither a failure nor
    // data, nothing is drawn. The failure is read again into a local so that the null check can
    // smart-cast it.
    if (screenState.barcodeInfo?.failure != null) {
        val failure = screenState.barcodeInfo?.failure
        if (failure != null) {
            BarcodeInfoErrorContent(failure)
        }
    } else {
        val data = screenState.barcodeInfo?.data
        if (data != null) {
            BarcodeInfoSuccessContent(scrollState, data)
        }
    }
}

@Composable
private fun BarcodeInfoErrorContent(failure: Failure) {
    val resources = LocalResources.current
    // Falls back to the generic unknown error text when the failure carries no exception or the
    // exception has no message.
    FastAccessTextCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        result = failure.exception?.message
            ?: resources.getString(R.string.error_unknown)
    )
}

@Composable
private fun BarcodeInfoSuccessContent(scrollState: ScrollState, data: FastAccessGeneralResult) {
    val resources = LocalResources.current

    // JSON results are read from the json list. Every other content type is read from the text
    // field. In both branches a null or empty value shows the not-found placeholder instead.
    when (data.responseContentType) {
        ResponseContentType.JSON -> {
            if (data.json.isNullOrEmpty()) {
                DataNotFoundPlaceholder(
                    modifier = Modifier.fillMaxSize(),
                    text = resources.getString(R.string.state_data_not_found)
                )
            } else {
                // Draws one JSON card per element in a vertically scrolling column. The column
                // uses the same scroll state the toolbar was given.
                Column(
                    modifier = Modifier.verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    data.json?.forEach {
                        FastAccessJsonCard(
                            modifier = Modifier.padding(8.dp),
                            result = it
                        )
                    }
                }
            }
        }
        else -> {
            if (data.text.isNullOrEmpty()) {
                DataNotFoundPlaceholder(
                    modifier = Modifier.fillMaxSize(),
                    text = resources.getString(R.string.state_data_not_found)
                )
            } else {
                // Checked again because this branch covers HTML, URL and every other type. HTML is
                // rendered as markup and URL as a page to load. Anything else falls through to a
                // plain scrolling text card.
                when (data.responseContentType) {
                    ResponseContentType.HTML -> {
                        data.text?.let {
                            FastAccessWebViewWithHtmlCard(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                html = it
                            )
                        }
                    }

                    ResponseContentType.URL -> {
                        data.text?.let {
                            FastAccessWebViewWithUrlCard(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                urlToRender = it
                            )
                        }
                    }

                    else -> {
                        // The scroll modifier is on the text card itself, so long plain text
                        // scrolls with the shared scroll state.
                        data.text?.let {
                            FastAccessTextCard(
                                modifier = Modifier
                                    .verticalScroll(scrollState)
                                    .padding(8.dp),
                                result = it
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The function button is always shown, labelled with the current function name, and the add button
 * appears only when canAddBarcode is true. weight(1f, fill = false) lets each button stay at its
 * content width. A long label is still capped at its share of the row.
 */
@Composable
internal fun ActionButtons(
    functionButtonName: String,
    canAddBarcode: Boolean,
    onAddButtonClicked: () -> Unit,
    onSelectFunctionButtonClicked: () -> Unit
) {
    val resources = LocalResources.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                end = AppPadding.cardEnd
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppButton(
            modifier = Modifier.weight(1f, fill = false),
            text = functionButtonName,
            onClick = { onSelectFunctionButtonClicked() },
            style = outlinedButtonStyle(ButtonSize.SMALL),
            trailingIconId = R.drawable.icon_list_indicator,
        )
        if (canAddBarcode) {
            AppButton(
                modifier = Modifier.weight(1f, fill = false),
                text = resources.getString(R.string.action_add),
                onClick = { onAddButtonClicked() },
                style = outlinedButtonStyle(ButtonSize.SMALL),
                leadingIconId = R.drawable.icon_add,
            )
        }
    }
}

// endregion Views

// region ScreenState

/**
 * Handles notification events and shows corresponding UI elements
 *
 * @param coroutineScope Coroutine scope for showing bottom sheets
 * @param resourcesProvider Resources provider for getting string resources
 * @param notificationBus Notification bus for showing messages
 * @param viewModel ViewModel for handling business logic
 * @param bottomSheetState State for showing bottom sheets
 * @param event The notification event to process
 * @param screenState Current screen state
 * @param barcodeKeyboardType Keyboard type for barcode input
 * @param settingsManager Settings manager for app settings
 */
internal suspend fun handleNotificationEvent(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    viewModel: FastAccessViewModel,
    bottomSheetState: AppBottomSheetState,
    event: FastAccessScreenState.NotificationEvent,
    screenState: FastAccessScreenState,
    barcodeKeyboardType: KeyboardType,
    settingsManager: SettingsManager,
) = when (event) {
    // region Error events
    is FastAccessScreenState.NotificationEvent.Error -> {
        // Error and LoadingError are both passed to the notification bus unchanged. How they are
        // displayed is decided by the failure they carry.
        notificationBus.showError(event.failure)
    }
    is FastAccessScreenState.NotificationEvent.LoadingError -> {
        notificationBus.showError(event.failure)
    }
    is FastAccessScreenState.NotificationEvent.RfidScanned.ManyArgument -> {
        // Scanning several RFID arguments at once is reported as a snackbar error that plays the
        // error sound.
        notificationBus.showError(
            FailureResult(
                resourcesProvider.getString(R.string.error_rfid_scan_has_many_arguments),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR
            )
        )
    }
    is FastAccessScreenState.NotificationEvent.LoadingFinished -> {
        // Successful and cancelled loads both end in a snackbar: a success style for finished and
        // a warning style for cancelled.
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                resourcesProvider.getString(R.string.notification_load_data_process_finished)
            )
        )
    }
    is FastAccessScreenState.NotificationEvent.LoadingCanceled -> {
        notificationBus.showSnackbar(
            SnackbarParams.byWarning(
                resourcesProvider.getString(R.string.notification_load_data_process_canceled)
            )
        )
    }
    // endregion Error events

    // region FillBarcode events
    is FastAccessScreenState.NotificationEvent.FillBarcode.Show -> {
        // Reads the screen state's current function at the moment the event arrives. The sheet
        // keeps that entity for its accept action.
        showFillBarcode(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            currentFastAccessEntity = screenState.currentFastAccessEntity,
            keyboardType = barcodeKeyboardType,
            settingsManager = settingsManager
        )
    }

    is FastAccessScreenState.NotificationEvent.FillBarcode.Hide -> {
        bottomSheetState.hide()
    }
    // endregion FillBarcode events

    // region SelectFunction events
    is FastAccessScreenState.NotificationEvent.SelectFunction.Show -> {
        // The event's list is copied before the default function is appended as its last entry, so
        // the default is always selectable and the event's own list is left unchanged.
        showSelectFunction(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            functionList = event.funcList.toMutableList().apply { add(getDefaultFunction(resourcesProvider)) },
            currentFunction = screenState.currentFastAccessEntity
        )
    }

    is FastAccessScreenState.NotificationEvent.SelectFunction.Hide -> {
        // The Hide events for both sheets just hide whatever the shared bottom sheet state is
        // showing.
        bottomSheetState.hide()
    }
    // endregion SelectFunction events

    else -> {}
}

// endregion ScreenState

// region private Fun (BottomSheet)

/**
 * Shows bottom sheet for barcode input field filling
 *
 * @param resourcesProvider Resources provider for getting string resources
 * @param bottomSheetState State for showing bottom sheets
 * @param coroutineScope Coroutine scope for launching coroutines
 * @param viewModel ViewModel for handling business logic
 * @param currentFastAccessEntity Current fast access entity
 * @param keyboardType Type of keyboard to use
 * @param settingsManager Settings manager for app settings
 */
private fun showFillBarcode(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    coroutineScope: CoroutineScope,
    viewModel: FastAccessViewModel,
    currentFastAccessEntity: FastAccessEntity,
    keyboardType: KeyboardType,
    settingsManager: SettingsManager,
) {
    // Runs in a new coroutine on the main dispatcher, so this function returns before the sheet is
    // shown. A null bottomSheetState shows nothing.
    coroutineScope.launch(Dispatchers.Main) {
        if (bottomSheetState != null) {
            // Barcode text exchange field
            val opBarcodeEditTextData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null))
            // The field starts empty. The empty-string validator below rejects accepting it until
            // the user types a value.
            val opBarcodeValueState = mutableStateOf("")
            val title = resourcesProvider.getString(R.string.title_barcode_generate_barcode)
            val opBarcodeValidators = listOf(
                EmptyStringValidator(
                    resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty)
                )
            )
            // Pairs the accept label with the action run on the IME action.
            // The entity is the one current when the sheet was opened. A function change made
            // while the sheet is open is not seen by this accept action.
            val opBarcodeOnImeAction = Pair(
                first = resourcesProvider.getString(R.string.action_accept),
                second = ShowFillBarcodeCallback(
                    coroutineScope, viewModel, currentFastAccessEntity, bottomSheetState
                )
            )

            // Whether the keyboard opens at once comes from the document settings, and the
            // keyboard type from the caller's general setting.
            val opBarcodeEditText = AppBottomSheetState.Content.EditText(
                opBarcodeEditTextData,
                settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
                opBarcodeValueState,
                title = title,
                positive = opBarcodeOnImeAction,
                validators = opBarcodeValidators,
                keyboardType = keyboardType
            )
            // Hands the edit-text content to the shared sheet. Accepting a value runs
            // ShowFillBarcodeCallback with the entity captured above.
            bottomSheetState.show(opBarcodeEditText)
        }
    }
}

/**
 * Shows bottom sheet for function selection
 *
 * @param resourcesProvider Resources provider for getting string resources
 * @param bottomSheetState State for showing bottom sheets
 * @param coroutineScope Coroutine scope for launching coroutines
 * @param viewModel ViewModel for handling business logic
 * @param functionList List of available functions
 * @param currentFunction Currently selected function
 */
private fun showSelectFunction(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    coroutineScope: CoroutineScope,
    viewModel: FastAccessViewModel,
    functionList: List<FastAccessEntity>,
    currentFunction: FastAccessEntity
) {
    // Same pattern as the barcode sheet: launched on the main dispatcher, and it does nothing when
    // bottomSheetState is null.
    coroutineScope.launch(Dispatchers.Main) {
        if (bottomSheetState != null) {
            // FunctionList exchange field
            val screenData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
            val title = resourcesProvider.getString(R.string.title_fast_access_select_function)
            // Preselects the current function by id. indexOfFirst takes the first match and
            // returns -1 when none exists. For a list [A id 5, B id 7, default id 0] with current
            // id 0 the index is 2. With current id 9 it is -1, so nothing is preselected.
            val selectedItemIndexState = mutableStateOf(
                functionList.indexOfFirst { it.id == currentFunction.id }
            )
            val onImeAction = Pair(
                first = resourcesProvider.getString(R.string.action_accept),
                second = SelectFunctionHandler(coroutineScope, viewModel, bottomSheetState)
            )

            // Each entry's label comes from FunctionNameSelector. Accepting passes the choice to
            // SelectFunctionHandler with this view model and sheet state.
            val opBarcodeEditText = AppBottomSheetState.Content.SelectFromFlowList(
                values = functionList,
                selectedValueState = selectedItemIndexState,
                dataState = screenData,
                title = title,
                positive = onImeAction,
                textItem = FunctionNameSelector
            )
            // Shows the selection list in the shared sheet, replacing whatever it displayed
            // before.
            bottomSheetState.show(opBarcodeEditText)
        }
    }
}

// endregion private Fun (BottomSheet)

// region private Fun

/**
 * Creates default fast access function entity
 *
 * @param resourcesProvider Resources provider for getting string resources
 * @return Default FastAccessEntity
 */
private fun getDefaultFunction(resourcesProvider: ResourcesProvider): FastAccessEntity =
    FastAccessEntity().apply {
        // Id 0 is the key the function sheet uses to find this entry. An entity from the function
        // list that also has id 0 and sits earlier in the list would be matched instead.
        id = 0
        // A new entity is built on every call. The name is read from resources each time, while
        // the id and function values are fixed.
        name = resourcesProvider.getString(R.string.title_fast_access_standard_function)
        function = "fast_access"
    }

// endregion private Fun

// region Previews

@Preview
@Composable
private fun FastAccessScreenWaitForBarcodePreview() {
    // Preview of the idle state, showing only the scan placeholder.
    AppThemePreview {
        FastAccessScreenContent(
            screenState = getPreviewScreenState(FastAccessScreenState.ScreenState.WAIT_SCAN_BARCODE),
            scrollState = rememberScrollState(),
            onCancelLoadingClicked = {}
        )
    }
}

@Preview
@Composable
private fun FastAccessScreenLoadingInfoPreview() {
    // Preview of the loading state. Its cancel callback does nothing.
    AppThemePreview {
        FastAccessScreenContent(
            screenState = getPreviewScreenState(FastAccessScreenState.ScreenState.LOADING_BARCODE_INFO),
            scrollState = rememberScrollState(),
            onCancelLoadingClicked = {}
        )
    }
}

/**
 * Builds a state object with fixed values for previews. Its handleEvent and apply methods ignore
 * their input, so nothing in it changes after creation.
 */
internal fun getPreviewScreenState(
    screenState: FastAccessScreenState.ScreenState,
    info: FastAccessScreenState.BarcodeInfo? = null
): FastAccessScreenState = object : FastAccessScreenState() {
    override val state: FastAccessScreenState.ScreenState = screenState
    override val barcodeInfo: FastAccessScreenState.BarcodeInfo? = info
    // A fresh empty entity is used, so any label drawn from it uses whatever defaults
    // FastAccessEntity has.
    override val currentFastAccessEntity: FastAccessEntity = FastAccessEntity()
    override val canBarcodeScan: Boolean = true
    override val canRfidScan: Boolean = true

    // Never calls notificationEvent, so no notification path can be reached from this state.
    override suspend fun handleEvent(
        event: FastAccessViewModel.Event,
        notificationEvent: suspend (FastAccessScreenState.NotificationEvent) -> Unit
    ) {
    }

    override fun applyCanBarcodeScan(canScan: Boolean) {
    }

    override fun applyCanRfidScan(canScan: Boolean) {
    }
}

// endregion Previews
