/*
 * Forwards barcode, RFID and NFC scan events to the matching art card view model handler, passing
 * each event's payload.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class AppEventCollector(
    private val viewModel: ArtCardViewModel,
) : FlowCollector<AppEvent> {

    override suspend fun emit(event: AppEvent) {
        // Any other event type hits the empty else branch and is dropped.
        when (event) {
            is AppEvent.BarcodeScanned -> viewModel.onBarcodeScanned(event.barcodeArgs)
            is AppEvent.RfidScanned -> viewModel.onRfidScanned(event.rfidArgs)
            is AppEvent.NfcScanned -> viewModel.onNfcScanned(event.message)
            else -> {}
        }
    }
}
