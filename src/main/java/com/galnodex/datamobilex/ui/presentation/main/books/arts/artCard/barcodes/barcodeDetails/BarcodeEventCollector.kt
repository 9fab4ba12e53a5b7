/*
 * Routes app-wide scan events into the barcode details view model, sending barcode scans and RFID
 * scans to separate handlers.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.core.manager.AppEvent

import kotlinx.coroutines.flow.FlowCollector

internal class BarcodeEventCollector(
    private val viewModel: BarcodeDetailsViewModel
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        // Only these two event types are handled; every other AppEvent is dropped with no effect.
        if (event is AppEvent.BarcodeScanned) {
            viewModel.onBarcodeScanned(event.barcodeArgs)
        } else if (event is AppEvent.RfidScanned) {
            viewModel.onRfidScanned(event.rfidArgs)
        }
    }
}
