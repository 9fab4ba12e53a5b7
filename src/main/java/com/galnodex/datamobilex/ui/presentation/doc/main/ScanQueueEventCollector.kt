/*
 * Turns scan-queue events into document events: each request to process the next barcode is resent
 * on the document event bus with the same barcode arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanQueueEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ScanQueueEventCollector(
    private val docEventBus: DocEventBus
) : FlowCollector<ScanQueueEvent> {
    override suspend fun emit(value: ScanQueueEvent) {
        when (value) {
            is ScanQueueEvent.ProcessNextBarcode -> {
                docEventBus.sendEvent(DocEvent.HandleScannedBarcode(value.barcodeArgs))
            }
        }
    }
}
