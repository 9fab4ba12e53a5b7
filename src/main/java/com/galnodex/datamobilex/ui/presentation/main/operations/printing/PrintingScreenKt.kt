package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope

@Composable
private fun PrintingScreenContent(
    state: PrintingScreenState,
    model: PrintingViewModel,
    scrollState: ScrollState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    provider: ResourcesProvider
) {
    // Any content state other than USUAL or WAIT_SCAN renders nothing.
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
                message = provider.getString(R.string.title_action_scan_barcode),
            )
        }

        else -> {}
    }
}

private suspend fun handleViewModelEvent(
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
    // Every event ends the barcode processing progress shown by handleLoadingState, so it is
    // hidden before dispatch. Any branch that needs progress again must show it after this call.
    notificationBus.hideProgress()
    when (event) {
        is PrintingViewModel.Event.BarcodeScan.ManyArtsFound -> {
            // With the default callback this event is silently dropped. Callers that can show an
            // art chooser must pass onNeedSelectArt.
            onNeedSelectArt(event.arts, event.barcode)
        }

        is PrintingViewModel.Event.Printer.LoadBluetoothDevices.Finished -> {
            // The sheet marks the currently selected printer. A pick goes back through
            // viewModel.selectPrinter.
            showSelectPrinterBottomSheet(
                printers = event.devices,
                selectedPrinter = printingScreenState.selectedPrinter,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                provider = resourcesProvider,
                onSelectPrinter = viewModel::selectPrinter
            )
        }

        is PrintingViewModel.Event.PrintTemplate.LoadList.Finished -> {
            showSelectPrintTemplatesBottomSheet(
                templates = event.templates,
                selectedTemplate = printingScreenState.selectedPrintTemplate,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                provider = resourcesProvider,
                onSelectTemplate = viewModel::selectPrintTemplate
            )
        }

        is PrintingViewModel.Event.Printing.Print -> {
            // Art, serial number and print amount are read from the screen state when the event
            // arrives, not when it was emitted.
            val artParams = printingScreenState.art
            val snParams = printingScreenState.sn
            val printParams = printingScreenState.quantityToPrint
            viewModel.print(
                artParams = artParams,
                snParams = snParams,
                printParams = printParams,
                quantity = printingScreenState.quantity
            )
        }

        is PrintingViewModel.Event.Printing.PrintWithData -> {
            // This event already carries the data the view model prepared, so the component prints
            // it directly.
            screenComponent.print(event.data)
        }

        is PrintingViewModel.Event.Printing.WrongPrintingType -> {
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
            // Events not matched above go to the screen state first. This lambda routes them to
            // notification handling.
            handleNotificationEvent(
                event = it,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
                appScreenState = appScreenState,
                viewModel = viewModel
            )
        }
    }
}

// Для вывода прогресса при обработке штрихкода.
private suspend fun handleLoadingState(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    notificationBus.showProgress(
        progressParams = ProgressParams(
            title = resourcesProvider.getString(R.string.state_barcode_processing)
        )
    )
}

private fun handleChooseArtResultState(
    savedState: SavedStateHandle?,
    chooseArtResult: NavigatorResult.ChooseArt,
    viewModel: PrintingViewModel,
) {
    // The chosen result is removed from the saved state before initializing. Otherwise a later
    // pass could apply the same choice again.
    savedState?.remove<NavigatorResult.ChooseArt>(key = "choose_art")
    // Builds the params from the user's selection, with isDataSet set to true.
    viewModel.initialize(
        PrintingParams(
            chooseArtResult.art.id,
            barcode = chooseArtResult.barcode,
            isDataSet = true,
        )
    )
}

private suspend fun handleIncorrectPrice(
    barcodePrice: String,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    // The message is the label, then " : ", then the raw barcode price, e.g. "<label> : 12.50".
    // Only the error snackbar gets a dismiss action.
    notificationBus.showSnackbar(
        SnackbarParams.byError(
            message = resourcesProvider.getString(R.string.title_art_price_from_barcode_with_data) + " : " + barcodePrice,
            withDismissAction = true
        )
    )
}

private suspend fun handleCorrectPrice(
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
