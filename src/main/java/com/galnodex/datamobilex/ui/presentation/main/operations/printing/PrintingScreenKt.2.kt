package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Called when one barcode matches several arts; the user picks one, either on a separate screen or
 * in a bottom sheet.
 */
private suspend fun handleManyArtsFoundEvent(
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
        navigator.navigate(DocDestinations.Document.Art.ChooseArtByArtsIds.data(
            typeSelectArt = TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
            artIds = arts.map { it.id },
            barcode = barcode
        ))
    } else {
        // The items are already known, so the sheet starts in the SUCCESS state without a loading
        // step.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                state = mutableStateOf(BottomSheetData(
                    state = BottomSheetDataState.SUCCESS
                )),
                title = resourcesProvider.getString(R.string.dialog_art_select_title),
                items = arts,
                action = { _, art -> coroutineScope.launch {
                    // The sheet is hidden before the chosen art is passed on, so it closes even if
                    // handling the art takes a while.
                    bottomSheetState.hide()
                    // changeSelectedArt = true makes the picked art replace the current selection.
                    viewModel.onArtReceived(art, changeSelectedArt = true)
                }} ,
                listItemAction = { _, _ -> },
                cutTopBar = true,
                bottomButton = Pair(
                    first = resourcesProvider.getString(R.string.action_cancel),
                    second = { coroutineScope.launch {
                        bottomSheetState.hide()
                    }}
                ),
            )
        )
    }
}

/**
 * Maps a screen notification event to progress, error, snackbar or screen-state updates. Event
 * types not listed here are ignored.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: PrintingScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    appScreenState: AppScreenState,
    viewModel: PrintingViewModel
) {
    when (notificationEvent) {
        is PrintingScreenState.NotificationEvent.FloatScanButtonVisible -> {
            // This is written into the shared screen state, so it affects the scan button outside
            // this screen too.
            appScreenState.hasSoftFloatingScanButton = notificationEvent.isScanButtonVisible
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.Finished -> {
            notificationBus.hideProgress()
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.Fail -> {
            // The progress is hidden first so that the error does not appear under a running
            // indicator.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.CheckAndPrint -> {
            // This is the only scan result that leaves the progress indicator up while the price
            // check runs.
            viewModel.tryCheckPrintPrice(notificationEvent.art, notificationEvent.barcodeArgs, notificationEvent.bcTemplate)
        }

        is PrintingScreenState.NotificationEvent.BarcodeScan.ArtNotFound -> {
            notificationBus.hideProgress()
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
            val message = resourcesProvider.getString(R.string.state_load_bluetooth_devices)
            notificationBus.showProgress(ProgressParams(message = message))
        }

        // No paired devices is reported as a snackbar, not as a blocking error.
        PrintingScreenState.NotificationEvent.LoadBluetoothDevices.NoPaired -> {
            val snackMessage = SnackbarParams.byError(
                message = resourcesProvider.getString(R.string.error_no_bluetooth_devices)
            )
            notificationBus.showSnackbar(snackMessage)
        }

        /* Загрузка шаблонов */
        PrintingScreenState.NotificationEvent.LoadPrintTemplates.InProcess -> {
            val message = resourcesProvider.getString(R.string.state_load_print_templates)
            notificationBus.showProgress(ProgressParams(message = message))
        }

        is PrintingScreenState.NotificationEvent.LoadPrintTemplates.Fail -> {
            notificationBus.showError(notificationEvent.failure)
        }

        // An empty template list is reported separately from a load failure.
        PrintingScreenState.NotificationEvent.LoadPrintTemplates.EmptyList -> {
            val snackMessage = SnackbarParams.byError(
                message = resourcesProvider.getString(R.string.error_no_print_templates)
            )
            notificationBus.showSnackbar(snackMessage)
        }

        /* Инициализация данных */
        PrintingScreenState.NotificationEvent.Init.InProcess -> {
            val message = resourcesProvider.getString(R.string.state_printing_init_data)
            notificationBus.showProgress(ProgressParams(description = message))
        }
        PrintingScreenState.NotificationEvent.Init.Finished -> {
            notificationBus.hideProgress()
        }

        else -> {}
    }
}
