package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.core.manager.DocEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the document-level scans (barcode and RFID) on to the additional form's view model;
 * other document events do not concern this screen.
 */
internal class DocEventCollector(
    private val viewModel: DocEnterAdditionalFormViewModel
) : FlowCollector<DocEvent> {

    override suspend fun emit(value: DocEvent) {
        when (value) {
            is DocEvent.BarcodeScanned -> viewModel.onBarcodeScanned(value.barcodeArgs)
            is DocEvent.RfidScanned -> viewModel.onRfidScanned(value.rfidArgs)
            else -> Unit
        }
    }
}
