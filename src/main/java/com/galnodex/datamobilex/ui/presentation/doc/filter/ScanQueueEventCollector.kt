/*
 * Passes barcode arguments taken from the RFID scan queue to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.manager.ScanQueueEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for scan queue events.
 */
class ScanQueueEventCollector(
    private val viewModel: DocFilterViewModel
) : FlowCollector<ScanQueueEvent> {
    override suspend fun emit(event: ScanQueueEvent) {
        // Any other ScanQueueEvent type is silently ignored, so a new kind needs its own branch
        // here to take effect.
        if (event is ScanQueueEvent.ProcessNextBarcode) {
            viewModel.processBarcodeArgsFromRfidQueue(event.barcodeArgs)
        }
    }
}
