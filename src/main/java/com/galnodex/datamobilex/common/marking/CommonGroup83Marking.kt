/*
 * Splits a group-83 marking barcode by fixed positions. The GTIN and serial part ends at index 31
 * and the rest is the tail; validation is off by default.
 */
package com.galnodex.datamobilex.common.marking

class CommonGroup83Marking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean = false
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.COMMON_83

    override fun parseBarcode(): HashMap<String, String> {
        return getInfoFromBC()
    }

    override fun getGTNSNPart(): String {
        return barcode.substring(0, 31)
    }

    override fun getAfterSNPart(): String {
        return barcode.substring(31)
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val parts = HashMap<String, String>()
        if (barcode[2].toString() == "0") parts["GTIN"] =
            barcode.substring(3, 16) else parts["GTIN"] =
            barcode.substring(2, 16)
        // SN is the 13 characters at 18..30. Like FULL, it ends at the same index 31 that
        // getGTNSNPart uses.
        parts["SN"] = barcode.substring(18, 31)
        parts["FULL"] = barcode.substring(0, 31)
        parts["RAW"] = barcode
        return parts
    }
}
