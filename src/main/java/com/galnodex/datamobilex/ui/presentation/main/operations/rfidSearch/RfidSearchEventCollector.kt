/*
 * Sends scanner events to the view model: barcode scans and RFID scans each go to their own
 * handler, and all other AppEvent types are ignored.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.core.manager.AppEvent

import kotlinx.coroutines.flow.FlowCollector

internal class RfidSearchEventCollector(private val viewModel: RfidSearchViewModel) :
    FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        when (value) {
            is AppEvent.BarcodeScanned -> viewModel.onBarcodeScanned(value.barcodeArgs)
            is AppEvent.RfidScanned -> viewModel.onRfidScanned(value.rfidArgs)
            else -> Unit
        }
    }
}
