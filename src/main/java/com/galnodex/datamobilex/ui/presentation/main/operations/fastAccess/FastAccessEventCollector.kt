/*
 * Routes app-wide scan events into the fast-access view model, passing the screen's current entity
 * with each one. Barcode and RFID scans are gated by screen-state flags and hide the bottom sheet
 * before the view model is called. NFC scans always pass through, and every other event type is
 * dropped.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.flow.FlowCollector

class FastAccessEventCollector(
    private val screenState: FastAccessScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: FastAccessViewModel
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.BarcodeScanned -> {
                // When this flag is false the scan is ignored completely, and the bottom sheet is
                // left as it is.
                if (screenState.canBarcodeScan) {
                    bottomSheetState.hide()
                    viewModel.loadDataUsual(
                        event.barcodeArgs,
                        screenState.currentFastAccessEntity
                    )
                }
            }

            is AppEvent.RfidScanned -> {
                if (screenState.canRfidScan) {
                    bottomSheetState.hide()
                    viewModel.onRfidScanned(
                        event.rfidArgs,
                        screenState.currentFastAccessEntity
                    )
                }
            }

            is AppEvent.NfcScanned -> {
                // NFC has no flag check and no sheet handling, so it reaches the view model in any
                // screen state.
                viewModel.onNfcScanned(
                    event.message,
                    screenState.currentFastAccessEntity
                )
            }

            else -> {}
        }
    }
}
