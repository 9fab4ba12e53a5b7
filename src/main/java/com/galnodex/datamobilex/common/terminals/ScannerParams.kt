/*
 * Bundles barcode scanner options: two on/off flags, each paired with an Int interval, plus
 * optional settings.
 */
package com.galnodex.datamobilex.common.terminals

import com.galnodex.datamobilex.common.terminals.settings.BarcodeScannerSettings

/**
 * Nothing here checks the intervals, and settings may be null.
 */
data class ScannerParams(
    val isIgnoreDoubleOfBarcodes: Boolean,
    val ignoreDoubleOfBarcodesInterval: Int,
    val isIgnoreBarcodeWithMinInterval: Boolean,
    val ignoreBarcodeMinInterval: Int,
    val settings: BarcodeScannerSettings?
)
