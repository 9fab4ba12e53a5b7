/*
 * Defines the scanner view-model contract: inputs for barcode and NFC scans, and the events it
 * emits, Loading followed by BarcodeScanned or Failed.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class ScannerViewModel : BaseViewModel<ScannerViewModel.Event>() {
    sealed class Event : VMEvent {
        sealed class BarcodeScan : Event() {
            object Loading : BarcodeScan()
            /**
             * gs1WithAiTags is never null; non-GS1 barcodes carry an empty string.
             */
            data class BarcodeScanned(val barcodeArgs: BarcodeArgs, val gs1WithAiTags: String) : BarcodeScan()
            data class Failed(val failure: Failure) : BarcodeScan()
        }
    }

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun onNfcScanned(message: NfcMessage)
}
