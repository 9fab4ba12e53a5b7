/*
 * Preference file name plus the key, value and type field names for an item.
 */
package com.galnodex.datamobilex.data.sp.consts

object BarcodeScannerSettingsConst {
    const val SP_NAME = "barcode_scanner_settings"
    val ITEM_KEY = "key"
    val ITEM_VALUE = "value"
    val ITEM_TYPE = "type"
}
