/*
 * Forwards scanned barcodes from the app event stream to the view model's check, but only while
 * the screen state allows scanning.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

private class BarcodeScanCollector(
    private val screenState: CheckKiScreenState,
    private val viewModel: CheckKiViewModel,
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        // Other event types, and scans arriving while canScan is false, are dropped rather than
        // queued.
        if (event is AppEvent.BarcodeScanned && screenState.canScan) {
            viewModel.checkKi(event.barcodeArgs)
        }
    }
}
