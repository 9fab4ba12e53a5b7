package com.galnodex.datamobilex.common.terminals

/**
 * Barcode scanner property. Contains key, value and type.
 * @property key This field is used as a unique identifier for the scanner property.
 * @property value Scanner property value.
 * @property type Scanner property type (See [BarcodeScannerPropertyType]).
 */
data class BarcodeScannerProperty(
    val key: String,
    var value: Any?,
    val type: BarcodeScannerPropertyType,
)
