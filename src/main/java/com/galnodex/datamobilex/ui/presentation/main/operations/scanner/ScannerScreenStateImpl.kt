/*
 * Holds scanner screen state in Compose snapshot state, so composables that read it recompose on
 * change, and applies barcode-scan events from the view model to it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.obj.BarcodeArgs

class ScannerScreenStateImpl(initialScannerState: ScannerScreenState.ScreenState) : ScannerScreenState() {

    override var state: ScreenState by mutableStateOf(initialScannerState)
    override var barcodeArgs: BarcodeArgs? by mutableStateOf(null)
    override var gs1WithAiTags: String? by mutableStateOf(null)

    override suspend fun handleEvent(
        event: ScannerViewModel.Event,
        notificationEventHandler: suspend (event: NotificationEvent) -> Unit,
    ) {
        // Other event types are ignored, and the when below covers every BarcodeScan subtype.
        if (event is ScannerViewModel.Event.BarcodeScan) {
            when (event) {
                is ScannerViewModel.Event.BarcodeScan.Loading -> {
                    state = ScreenState.LOADING
                    // Clearing here keeps an earlier scan's result from showing while the new one
                    // is processed.
                    barcodeArgs = null
                    gs1WithAiTags = null
                }

                is ScannerViewModel.Event.BarcodeScan.BarcodeScanned -> {
                    barcodeArgs = event.barcodeArgs
                    gs1WithAiTags = event.gs1WithAiTags
                    state = ScreenState.USUAL
                }

                is ScannerViewModel.Event.BarcodeScan.Failed -> {
                    // Failed leaves barcodeArgs and gs1WithAiTags alone, so after the preceding
                    // Loading they stay null; the failure only reaches the notification handler.
                    state = ScreenState.USUAL
                    notificationEventHandler(NotificationEvent.Failed(event.failure))
                }
            }
        }
    }
}
