/*
 * Splits a group-30 marking barcode by fixed positions. The first 24 characters form the GTIN and
 * serial part, the rest is the tail, and a weight field is added only for 40- or 42-character
 * codes. The constructor defaults to no validation.
 */
package com.galnodex.datamobilex.common.marking

class CommonGroup30Marking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean = false
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.COMMON_30

    override fun parseBarcode(): HashMap<String, String> {
        return getInfoFromBC()
    }

    override fun getGTNSNPart(): String {
        return barcode.substring(0, 24)
    }

    override fun getAfterSNPart(): String {
        return barcode.substring(24)
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val parts = HashMap<String, String>()
        // Example: with '0' at index 2, GTIN is the 13 characters at 3..15; any other character
        // gives 14 characters from index 2.
        if (barcode[2].toString() == "0") parts["GTIN"] = barcode.substring(3, 16)
        else parts["GTIN"] = barcode.substring(2,16)

        parts["SN"] = barcode.substring(18, 24)
        parts["FULL"] = barcode.substring(0, 24)
        parts["RAW"] = barcode
        // For a 40-character code WEIGHT is indices 34..39, and for 42 characters it is 36..41.
        // Other lengths get no WEIGHT key.
        if (barcode.length in arrayOf(40, 42))
            parts["WEIGHT"] =
                barcode.takeLast(6)

        return parts
    }
}
