/*
 * Shows a screen that asks the user to scan a marking code and passes the scans to a view model.
 * The screen gets its view model from Koin, built from the barcode args, document details, scan
 * info and collect details. It sets the toolbar title once. View-model events go through one
 * handler to either the action handler or the notification handler. Barcode scans from the shared
 * document event bus become a HandleScannedBarcode action for the same action handler. The visible
 * content is only a centred placeholder.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppHorizontalPlaceholder
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler.rememberDocConfirmMarkScreenActionHandler
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler.rememberDocConfirmMarkScreenNotificationHandler
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler.rememberDocConfirmMarkViewModelEventHandler
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Composable-функция екрану [DocConfirmMarkScreen]
 */
@Composable
fun DocConfirmMarkScreen(
    docDetails: DocDetails,
    args: BarcodeArgs?,
    scanInfo: ScanInfo,
    collectDetails: DocStepCollectDetails,
    model: DocConfirmMarkViewModel = koinViewModel(
        parameters = {
            parametersOf(
                args, docDetails, scanInfo, collectDetails
            )
        }
    ),
) {
    val toolbarState = LocalToolbarState.current
    val resources = LocalResources.current
    val eventBus = LocalDocEvents.current
    // Action handler
    val actionHandler = rememberDocConfirmMarkScreenActionHandler(model)
    // ViewModel event handler
    val viewModelEventHandler = rememberDocConfirmMarkViewModelEventHandler()
    // Screen notification handler
    val notificationHandler = rememberDocConfirmMarkScreenNotificationHandler()
    // Встановлюємо заголовок на toolbar
    LaunchedEffect(Unit) {
        // The Unit key makes this effect run once when the screen enters composition, not on every
        // recomposition.
        toolbarState.title = resources.getString(R.string.title_doc_confirm_km)
    }
    // Підписуємось на івенти ViewModel
    LaunchedEffect(Unit) {
        // collect suspends for as long as the flow emits, so each flow gets its own
        // LaunchedEffect; in one shared effect the second collection would start only after the
        // first flow finished.
        model.eventFlow.collect { event ->
            viewModelEventHandler.handle(
                event = event,
                onScreenAction = actionHandler::handle,
                onNotificationEvent = notificationHandler::handle,
            )
        }
    }
    // Подієва шина DocEvents
    LaunchedEffect(Unit) {
        // Only BarcodeScanned events are handled here; every other DocEvent on the bus is ignored
        // by the empty else branch.
        eventBus.eventFlow.collect { event ->
            when (event) {
                is DocEvent.BarcodeScanned -> {
                    // Wrapping the scan in a screen action sends bus scans through the same action
                    // handler that view-model events use.
                    val action =
                        DocConfirmMarkScreenAction.HandleScannedBarcode(barcodeArgs = event.barcodeArgs)
                    actionHandler.handle(action)
                }
                else -> {}
            }
        }
    }
    // Контент екрану
    DocConfirmMarkScreenContent()
}

@Composable
private fun DocConfirmMarkScreenContent() {
    // The Box fills the screen and centres its child, so the placeholder sits in the middle
    // whatever its size.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        DoScanKmPlaceholder()
    }
}

@Composable
private fun DoScanKmPlaceholder(
    modifier: Modifier = Modifier,
) {
    val resources = LocalResources.current

    // The text and icon are fixed resources, so the content does not depend on any view-model
    // state.
    AppHorizontalPlaceholder(
        modifier = modifier,
        text = resources.getString(R.string.title_doc_confirm_km_scan_km),
        iconId = R.drawable.placeholder_scan_ki,
    )
}

// region Previews

@Preview
@Composable
private fun DocConfirmMarkScreenContentPreview() {
    AppThemePreview {
        DocConfirmMarkScreenContent()
    }
}

//endregion Previews

private fun getPreviewViewModel(manager: ScanManager): DocConfirmMarkViewModel {
    // Builds an anonymous DocConfirmMarkViewModel with a freshly created screen state and the
    // given scan manager. Sequence scanning is turned off, and barcode scans are ignored because
    // onBarcodeScanned is empty.
    return object : DocConfirmMarkViewModel() {
        override val screenState: DocConfirmMarkScreenState = createDocConfirmMarkScreenState()
        override val scanManager = manager
        override fun isUseSequenceScan() = false

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        }
    }
}
