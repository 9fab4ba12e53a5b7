/*
 * Routes app-wide scan events to the screen's view model, acting as the collector passed to a flow
 * of AppEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class AppEventCollector(
    private val viewModel: ArtCharsViewModel
) : FlowCollector<AppEvent> {

    override suspend fun emit(value: AppEvent) {
        // Only barcode and RFID scans are forwarded, each with its own arguments; any other
        // AppEvent kind is silently dropped.
        when (value) {
            is AppEvent.BarcodeScanned -> {
                viewModel.onBarcodeScanned(value.barcodeArgs)
            }

            is AppEvent.RfidScanned -> {
                viewModel.onRfidScanned(value.rfidArgs)
            }

            else -> {}
        }
    }
}
