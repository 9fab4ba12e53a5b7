/*
 * Screen-level helpers for the printing screen. They choose what the screen shows from its content
 * state, draw the action row and the print settings sheet, and turn view-model and screen-state
 * events into progress indicators, snackbars, errors, bottom sheets, navigation or further
 * view-model calls. View-model events enter through handleViewModelEvent, which clears progress
 * first and handles a few events directly. It passes the rest to PrintingScreenState.handleEvent,
 * whose callback feeds handleNotificationEvent. Art choices returned through navigation are read
 * from a SavedStateHandle, removed under their key and then passed back to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


/**
 * Chooses the body by state.state. USUAL draws the full printing content with the shared scroll,
 * scope, sheet and resources, and WAIT_SCAN shows a full-screen scan placeholder. Any other
 * content state draws nothing.
 */
@Composable
internal fun PrintingScreenContent(
    state: PrintingScreenState,
    model: PrintingViewModel,
    scrollState: ScrollState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    provider: ResourcesProvider
) {
    when (state.state) {
        PrintingScreenState.ContentState.USUAL -> {
            PrintingContent(
                model,
                state,
                scrollState,
                scope,
                bottomSheetState,
                provider
            )
        }

        PrintingScreenState.ContentState.WAIT_SCAN -> {
            DoScanPlaceholder(
                modifier = Modifier.fillMaxSize(),
                text = provider.getString(R.string.title_action_scan_barcode),
            )
        }

        else -> {}
    }
}

/**
 * Dispatches a single view-model event. Events about printers, templates, printing and price-check
 * failures are handled here with the current screen state. All other events go to
 * printingScreenState.handleEvent, and any notification events it produces are routed to
 * handleNotificationEvent.
 */
internal suspend fun handleViewModelEvent(
    appScreenState: AppScreenState,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    viewModel: PrintingViewModel,
    printingScreenState: PrintingScreenState,
    screenComponent: PrintingComponent,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    event: PrintingViewModel.Event,
    onNeedSelectArt: (arts: List<Art>, barcode: String) -> Unit = { _, _ -> },
) {
    // Runs before every branch, so a progress indicator left from an earlier step is cleared
    // whatever event arrives. A later branch, such as an InProcess notification, can show progress
    // again.
    notificationBus.hideProgress()
    when (event) {
        is PrintingViewModel.Event.BarcodeScan.ManyArtsFound -> {
            // With the default onNeedSelectArt lambda this event has no visible effect, so callers
            // must pass a handler to let the user pick among the found arts.
            onNeedSelectArt(event.arts, event.barcode)
        }

        is PrintingViewModel.Event.Printer.LoadBluetoothDevices.Finished -> {
            // The sheet opens with the printer currently held in the screen state preselected.
            // Committing a choice calls viewModel.selectPrinter.
            showSelectPrinterBottomSheet(
                values = event.devices,
                selectedItem = printingScreenState.selectedPrinter,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                onCommit = viewModel::selectPrinter
            )
        }

        is PrintingViewModel.Event.PrintTemplate.LoadList.Finished -> {
            // Same pattern as the printer sheet: the current template is preselected and the
            // commit goes to viewModel.selectPrintTemplate.
            showSelectPrintTemplatesBottomSheet(
                values = event.templates,
                selectedItem = printingScreenState.selectedPrintTemplate,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                onCommit = viewModel::selectPrintTemplate
            )
        }

        is PrintingViewModel.Event.Printing.Print -> {
            // The art, serial number and both quantities are read from the screen state when the
            // event is handled. The print request therefore uses whatever the user has entered by
            // then.
            val artParams = printingScreenState.art
            val snParams = printingScreenState.sn
            val printParams = printingScreenState.quantityToPrint
            viewModel.print(
                art = artParams,
                sn = snParams,
                printQty = printParams,
                qty = printingScreenState.quantity
            )
        }

        is PrintingViewModel.Event.Printing.PrintWithData -> {
            // Data already prepared by the view model is handed to the screen component, which
            // performs the actual printing.
            screenComponent.print(event.data)
        }

        is PrintingViewModel.Event.Printing.WrongPrintingType -> {
            // Always reports the same fixed failure, not one carried by the event.
            notificationBus.showError(
                Failure.FeatureFailure.PrintLabel.NeedSelectServerPrintType
            )
        }

        is PrintingViewModel.Event.Printing.Fail -> {
            notificationBus.showError(event.failure)
        }

        is PrintingViewModel.Event.CheckPrice.Fail -> {
            notificationBus.showError(event.failure)
        }

        else -> printingScreenState.handleEvent(event) {
            handleNotificationEvent(
                notificationEvent = it,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
                appScreenState = appScreenState,
                viewModel = viewModel
            )
        }
    }
}

// Для вывода прогресса при обработке штрихкода.
internal suspend fun handleLoadingState(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Uses the title slot of ProgressParams, while the Bluetooth, template and init progress in
    // handleNotificationEvent use the text slot.
    notificationBus.showProgress(
        params = ProgressParams(
            title = resourcesProvider.getString(R.string.state_barcode_processing)
        )
    )
}

/**
 * Applies an art chosen on the choose-art screen. It restarts the view model with that art's id
 * and the original barcode, and marks the start as coming from a choice.
 */
internal fun handleChooseArtResultState(
    savedState: SavedStateHandle?,
    chooseArtResult: NavigatorResult.ChooseArt,
    viewModel: PrintingViewModel,
) {
    // Removing the result means a later read of the same handle does not apply the choice twice.
    // With a null handle nothing is removed, but initialize still runs.
    savedState?.remove<NavigatorResult.ChooseArt>(key = "choose_art")
    viewModel.initialize(
        PrintingParams(
            chooseArtResult.art.id,
            barcode = chooseArtResult.barcode,
            isFromChoiceArt = true,
        )
    )
}

/**
 * Shows the barcode price in an error-styled snackbar, for example "<price title> : 120.50" when
 * barcodePrice is "120.50".
 */
internal suspend fun handleIncorrectPrice(
    barcodePrice: String,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    notificationBus.showSnackbar(
        SnackbarParams.byError(
            message = resourcesProvider.getString(R.string.title_art_price_from_barcode_with_data) + " : " + barcodePrice
        )
    )
}

/**
 * Builds the same message text as handleIncorrectPrice and differs only in the success style of
 * the snackbar.
 */
internal suspend fun handleCorrectPrice(
    barcodePrice: String,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    notificationBus.showSnackbar(
        SnackbarParams.bySuccess(
            message = resourcesProvider.getString(R.string.title_art_price_from_barcode_with_data) + " : " + barcodePrice
        )
    )
}

/**
 * Lets the user pick one of several arts matched by a barcode. On the MAIN view type this is done
 * through navigation, and on any other view type through a bottom sheet.
 */
internal suspend fun handleManyArtsFoundEvent(
    coroutineScope: CoroutineScope,
    screenState: PrintingScreenState,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: PrintingViewModel,
    navigator: Navigator,
    barcode: String,
    arts: List<Art>
) {
    if (screenState.screenViewType == ScreenViewType.MAIN) {
        // On the main view the choice is made on a separate screen
        navigator.navigate(MainDestinations.ChooseArtByArtsIds.data(
            typeSelectArt = TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
            artsIds = arts.map { it.id },
            barcode = barcode
        ))
    } else {
        // The data state is SUCCESS from the start because the arts are already in hand and
        // nothing needs loading. Each item is labelled through ArtNameSelector.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(
                    state = BottomSheetDataState.SUCCESS
                )),
                title = resourcesProvider.getString(R.string.dialog_art_select_title),
                values = arts,
                textItem = ArtNameSelector,
                onSelect = { _, art -> coroutineScope.launch(block = SelectArtAfterHide(bottomSheetState, viewModel, art)) },
                negative = Pair(
                    first = resourcesProvider.getString(R.string.action_cancel),
                    second = { coroutineScope.launch {
                        // Cancel only hides the sheet, and no art is passed to the view model.
                        bottomSheetState.hide()
                    }}
                ),
            )
        )
    }
}

/**
 * Maps screen-state notification events to UI feedback. Progress, snackbars, errors and the
 * floating scan button flag are updated here, and the price check is forwarded to the view model.
 * Events not listed are ignored.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: PrintingScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    appScreenState: AppScreenState,
    viewModel: PrintingViewModel
) {
    when (notificationEvent) {
        is PrintingScreenState.NotificationEvent.FloatScanButtonVisible -> {
            // Copies the visibility flag onto the app-wide screen state, which controls the soft
            // floating scan button.
            appScreenState.hasSoftFloatingScanButton = notificationEvent.isScanButtonVisible
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.Finished -> {
            notificationBus.hideProgress()
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.Fail -> {
            notificationBus.hideProgress()
            // Progress is hidden before the error is shown, so the failure is not shown with a
            // spinner still running.
            notificationBus.showError(notificationEvent.failure)
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.CheckAndPrint -> {
            // Leaves progress as it is. The view model receives the art, the barcode arguments and
            // the barcode template for the price check.
            viewModel.tryCheckPrintPrice(notificationEvent.art, notificationEvent.barcodeArgs, notificationEvent.bcTemplate)
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.ArtNotFound -> {
            notificationBus.hideProgress()
            // A fresh ArtNotFound failure is created for each event, unlike the other failures in
            // this function, which come from the event.
            notificationBus.showError(Failure.FeatureFailure.ArtCardBarcodeScan.ArtNotFound())
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.IncorrectPrice ->
            handleIncorrectPrice(notificationEvent.barcodePrice, resourcesProvider, notificationBus)

        is PrintingScreenState.NotificationEvent.BarcodeScan.CorrectPrice ->
            handleCorrectPrice(notificationEvent.barcodePrice, resourcesProvider, notificationBus)

        is PrintingScreenState.NotificationEvent.BarcodeScan.Loading ->
            handleLoadingState(notificationBus, resourcesProvider)

        /* Загрузка устройств Bluetooth */
        PrintingScreenState.NotificationEvent.LoadBluetoothDevices.InProcess -> {
            // Bluetooth device loading is shown as progress with a text message. The result
            // arrives later as a view-model event, which handleViewModelEvent turns into the
            // printer sheet.
            val message = resourcesProvider.getString(R.string.state_load_bluetooth_devices)
            notificationBus.showProgress(ProgressParams(text = message))
        }

        // Having no paired devices is reported as an error-styled snackbar rather than through
        // showError.
        PrintingScreenState.NotificationEvent.LoadBluetoothDevices.NoPaired -> {
            val snackMessage = SnackbarParams.byError(
                message = resourcesProvider.getString(R.string.error_no_bluetooth_devices)
            )
            notificationBus.showSnackbar(snackMessage)
        }

        /* Загрузка шаблонов */
        PrintingScreenState.NotificationEvent.LoadPrintTemplates.InProcess -> {
            val message = resourcesProvider.getString(R.string.state_load_print_templates)
            notificationBus.showProgress(ProgressParams(text = message))
        }

        is PrintingScreenState.NotificationEvent.LoadPrintTemplates.Fail -> {
            // A template loading failure carries its own failure, which is shown as is.
            notificationBus.showError(notificationEvent.failure)
        }

        // An empty template list is treated like NoPaired: an error snackbar, not a failure
        // dialog.
        PrintingScreenState.NotificationEvent.LoadPrintTemplates.EmptyList -> {
            val snackMessage = SnackbarParams.byError(
                message = resourcesProvider.getString(R.string.error_no_print_templates)
            )
            notificationBus.showSnackbar(snackMessage)
        }

        /* Инициализация данных */
        PrintingScreenState.NotificationEvent.Init.InProcess -> {
            // Progress for the initial data load, hidden again by Init.Finished or by the
            // hideProgress at the start of the next view-model event.
            val message = resourcesProvider.getString(R.string.state_printing_init_data)
            notificationBus.showProgress(ProgressParams(text = message))
        }
        PrintingScreenState.NotificationEvent.Init.Finished -> {
            notificationBus.hideProgress()
        }

        else -> {}
    }
}

// Action row: the print mode button and, if allowed, the button to add an item manually.
@Composable
internal fun ActionsContent(
    provider: ResourcesProvider,
    state: PrintingScreenState,
    canSelectArt: Boolean,
    onSelectItemManuallyClicked: () -> Unit,
    onSelectPrintingModeClicked: () -> Unit
) {
        // Buttons
        Column(
            modifier = Modifier
                .padding(
                    horizontal = AppPadding.contentSide,
                    vertical = 0.dp
                ),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The mode button's Box has weight 1, so it takes all width left after the optional
            // add button. The add button keeps its own width at the row's end with a 4 dp gap.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // The label comes from selectedPrintMode, so it changes whenever the screen
                    // state's mode changes.
                    AppButton(
                        text = state.selectedPrintMode.stringValue(provider),
                        enabled = true,
                        onClick = onSelectPrintingModeClicked,
                        trailingIconId = R.drawable.icon_list_indicator,
                        style = outlinedButtonStyle(size = ButtonSize.SMALL)
                    )
                }
                // When canSelectArt is false, the mode button alone fills the row.
                if (canSelectArt) {
                    Box(modifier = Modifier.padding(start = 4.dp), contentAlignment = Alignment.CenterEnd) {
                        // This label is read from the LocalResources composition local, while the
                        // mode label uses the provider parameter.
                        AppButton(
                            text = LocalResources.current.getString(R.string.action_add),
                            enabled = true,
                            onClick = onSelectItemManuallyClicked,
                            leadingIconId = R.drawable.icon_add,
                            style = outlinedButtonStyle(size = ButtonSize.SMALL)
                        )

                    }
                }
            }
        }
}

/**
 * Edits print-on-scan, print mode and print variant as local drafts. Nothing reaches the screen
 * state until Accept passes all three values to onCommitClicked.
 */
@Composable
internal fun PrintingSettingsBottomSheetContent(
    provider: ResourcesProvider,
    state: PrintingScreenState,
    printModeItems: List<PrintMode>,
    printVariantItems: List<PrintVariant>,
    onCommitClicked: (isPrintOnScan: Boolean, printMode: PrintMode, printVariant: PrintVariant?) -> Unit,
    viewModel: PrintingViewModel
) {
    // remember has no keys, so the drafts take the screen state's values only on first
    // composition. Later changes to state are not picked up while the sheet stays composed.
    val isPrintOnScanState = remember { mutableStateOf(state.isPrintOnScan) }
    val selectedPrintModeState = remember { mutableStateOf(state.selectedPrintMode) }
    val selectedPrintVariantState = remember { mutableStateOf<PrintVariant?>(state.selectedPrintVariant) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When toolbar options are hidden, the switch is not drawn and the initial isPrintOnScan
        // value is committed unchanged.
        if (state.isVisibleToolBarOptions) {
            AppSwitch(
                title = provider.getString(R.string.title_printing_print_on_scan),
                checked = isPrintOnScanState.value,
                enabled = true,
                onCheckedChange = { isPrintOnScanState.value = it })
            Spacer(Modifier.height(16.dp))
        }

        FlowRow(
            mainAxisSize = SizeMode.Expand,
            mainAxisAlignment = MainAxisAlignment.Start,
            mainAxisSpacing = 16.dp,
            crossAxisSpacing = 16.dp
        ) {
            // Exactly the chip equal to the draft mode is drawn as checked. Clicks are handled by
            // PrintModeSelectAction, which receives both drafts and the view model.
            printModeItems.forEach { item ->
                val chipStyle = checkableChipStyle(selectedPrintModeState.value == item)
                val text = item.stringValue(provider)
                Chip(
                    text = text,
                    style = chipStyle,
                    isClickable = true,
                    onClick = PrintModeSelectAction(selectedPrintModeState, item, selectedPrintVariantState, viewModel)
                )
            }
        }
        Spacer(Modifier.height(12.dp))

        // Variants apply only to PRINT_LABEL and PRINT_CHECK_PRICES. For any other mode the
        // section is hidden, but the draft variant keeps its value and is still passed to
        // onCommitClicked.
        val isVisiblePrintVariants = listOf(
            PrintMode.PRINT_LABEL,
            PrintMode.PRINT_CHECK_PRICES
        ).contains(selectedPrintModeState.value)
        if (isVisiblePrintVariants) {
            TitleText(
                provider.getString(R.string.action_menu_print_settings_variant),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))

            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 16.dp,
                crossAxisSpacing = 16.dp
            ) {
                // Tapping a variant chip changes only the local draft, which rechecks the matching
                // chip on recomposition.
                printVariantItems.forEach { item ->
                    val style = checkableChipStyle(selectedPrintVariantState.value == item)
                    val text = item.stringValue(provider)
                    Chip(
                        text = text,
                        style = style,
                        isClickable = true,
                        onClick = {
                            selectedPrintVariantState.value = item
                        }
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
        }

        // Accept always sends the current draft values, including a null variant if none was ever
        // chosen.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = provider.getString(R.string.action_accept),
            style = positiveFilledButtonStyle(),
            onClick = {
                onCommitClicked.invoke(
                    isPrintOnScanState.value,
                    selectedPrintModeState.value,
                    selectedPrintVariantState.value
                )
            }
        )
    }
}

/**
 * Applies an art picked from the list of arts matched by id. The result is removed under its key
 * first, so the same handle does not deliver it again. The art is then given to
 * viewModel.handleSelectedArt, and a null handle only skips the removal.
 */
internal fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    viewModel: PrintingViewModel
) {
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds>("choose_art_by_arts_ids")
    viewModel.handleSelectedArt(art = result.art)
}
