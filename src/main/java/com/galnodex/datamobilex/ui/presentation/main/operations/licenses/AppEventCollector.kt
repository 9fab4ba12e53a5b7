/*
 * Handles app-wide events on the license screen. A scanned barcode goes to onBarcodeScanned, and
 * then the bottom sheet is hidden. A camera scanner closed without a scan clears both camera-wait
 * flags.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

class AppEventCollector(
    val screenState: LicenseScreenState,
    val viewModel: LicenseViewModel,
    val bottomSheetState: AppBottomSheetState
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        when (value) {
            is AppEvent.BarcodeScanned -> {
                onBarcodeScanned(value.barcodeArgs.barcode, screenState, viewModel)
                bottomSheetState.hide()
            }

            is AppEvent.CameraScannerClosedWithoutScan -> {
                // Both the trial and login waits are reset, whichever scan was started.
                screenState.updateIsWaitCloudPinTrialScanFromCamera(false)
                screenState.updateIsWaitCloudPinLoginScanFromCamera(false)
            }

            else -> Unit
        }
    }
}
