/*
 * Quantity input modes for scanning, keyed by a stored id; unknown ids give null.
 */
package com.galnodex.datamobilex.common.enums

//Режим ввода количества при сканировании
enum class BarcodeQtyInputMode(val id: Int) {
    USE_ART_SETTINGS(0),
    PROHIBIT_MANUAL_INPUT(1),
    ALLOW_MANUAL_INPUT(2);

    companion object {
        fun getById(id: Int) = entries.firstOrNull { it.id == id }
    }
}
