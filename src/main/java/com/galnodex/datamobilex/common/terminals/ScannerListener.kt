package com.galnodex.datamobilex.common.terminals

import com.galnodex.datamobilex.common.obj.BarcodeArgs

/**
 * Interface for barcode scanner listener.
 * Used for receiving scanned barcode data.
 */
@Suppress("UNUSED")
interface ScannerListener {

    /**
     * Called when barcode is scanned.
     * @param barcodeArgs Barcode arguments. (See [BarcodeArgs])
     */
    fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    /**
     * Called when barcode obtaining was denied.
     */
    fun onCantObtainScannedBarcode()
}
