package com.galnodex.datamobilex.common.terminals.settings

import com.galnodex.datamobilex.common.terminals.BarcodeScannerProperty

/**
 * Saved settings of the barcode scanner: the properties chosen by the user, by key.
 * @property barcodeSettings The barcode scanner properties. (See [BarcodeScannerProperty])
 */
data class BarcodeScannerSettings(
    val barcodeSettings: List<BarcodeScannerProperty>,
) {
    /**
     * Returns the boolean value of the property with [key], or null when there is no such
     * property or its value is not a boolean.
     */
    fun getBoolean(key: String): Boolean? {
        return barcodeSettings.firstOrNull { it.key == key }?.value as? Boolean
    }
}
