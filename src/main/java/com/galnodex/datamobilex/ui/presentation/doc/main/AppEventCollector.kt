/*
 * Routes app-wide scan events to the document view model. Barcode scans pass only when the
 * screen's scan destination is MAIN, RFID and NFC scans always pass, and all other events are
 * dropped.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.ui.base.view.AppScreenState

import kotlinx.coroutines.flow.FlowCollector

internal class AppEventCollector(
    private val appScreenState: AppScreenState,
    private val viewModel: DocViewModel,
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        when (value) {
            is AppEvent.BarcodeScanned -> {
                // A barcode scanned while the destination is anything other than MAIN is ignored
                // here.
                if (appScreenState.barcodeScanDestination == AppScreenState.ScanDestination.MAIN) {
                    viewModel.onBarcodeScanned(value.barcodeArgs, value.isFromCameraScanner)
                }
            }
            is AppEvent.RfidScanned -> viewModel.onRfidScanned(value.rfidArgs)
            is AppEvent.NfcScanned -> viewModel.onNfcScanned(value.message)
            else -> {}
        }
    }
}
