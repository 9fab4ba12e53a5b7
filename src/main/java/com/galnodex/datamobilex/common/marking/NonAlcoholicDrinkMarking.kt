/*
 * Splits a non-alcoholic drink code with a fixed layout. A 13-char serial starts at index 18, so
 * the first 31 chars are the GTIN-plus-serial part and the rest is the tail.
 */
package com.galnodex.datamobilex.common.marking

import androidx.compose.runtime.Stable

@Stable
class NonAlcoholicDrinkMarking(
    barcode: String, isNeedValidateCorrectKM: Boolean
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type: Type = Type.NON_ALCOHOLIC_DRINK

    override fun parseBarcode(): HashMap<String, String> = getInfoFromBC()

    override fun getGTNSNPart(): String = barcode.substring(0, 31)

    override fun getAfterSNPart(): String = barcode.substring(31)

    private fun getInfoFromBC(): HashMap<String, String> {
        val map = hashMapOf<String, String>()

        // A '0' at index 2 is dropped, leaving 13 GTIN digits. Barcodes shorter than 31 make the
        // substrings below throw.
        if (barcode.elementAt(2) == '0') {
            map["GTIN"] = barcode.substring(3, 16)
        } else
            map["GTIN"] = barcode.substring(2, 16)
        map["SN"] = barcode.substring(18, 31)
        map["FULL"] = barcode.substring(0, 31)
        map["RAW"] = barcode

        return map
    }
}
