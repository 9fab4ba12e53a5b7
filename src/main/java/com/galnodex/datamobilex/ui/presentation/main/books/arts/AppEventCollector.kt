/*
 * Routes scanner events from an AppEvent flow to the arts view model: barcode, RFID and NFC events
 * each pass their payload to the matching handler, and any other event is dropped.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class AppEventCollector(
    private val viewModel: ArtsViewModel,
) : FlowCollector<AppEvent> {
    override suspend fun emit(appEvent: AppEvent) {
        // emit returns only after the handler call does, so the flow sends the next event only
        // afterwards.
        when (appEvent) {
            is AppEvent.BarcodeScanned -> {
                viewModel.onBarcodeScanned(appEvent.barcodeArgs)
            }

            is AppEvent.RfidScanned -> {
                viewModel.onRfidScanned(appEvent.rfidArgs)
            }

            is AppEvent.NfcScanned -> {
                viewModel.onNfcScanned(appEvent.message)
            }

            else -> Unit
        }
    }
}
