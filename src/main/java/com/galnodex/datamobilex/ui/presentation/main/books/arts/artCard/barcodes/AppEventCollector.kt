/*
 * Collects app-wide events and passes barcode and RFID scan results on to the barcodes view model.
 * Every other event type is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.core.manager.AppEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Ловим и прокидываем результат скана в ViewModel
 */
internal class AppEventCollector(private val viewModel: ArtBarcodesViewModel) :
    FlowCollector<AppEvent> {

    override suspend fun emit(event: AppEvent) {
        // Each scan event hands over only its args payload, not the event object.
        when (event) {
            is AppEvent.BarcodeScanned -> viewModel.onBarcodeScanned(event.barcodeArgs)
            is AppEvent.RfidScanned -> viewModel.onRfidScanned(event.rfidArgs)
            else -> {}
        }
    }
}
