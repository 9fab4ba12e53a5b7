/*
 * Splits a beer marking barcode into named fields by fixed character positions. The GTIN and
 * serial part is the first 31 characters, and everything from index 31 on is the tail.
 */
package com.galnodex.datamobilex.common.marking

class BeerMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.BEER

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
        // If index 2 holds '0', GTIN is indices 3..15 (13 chars); otherwise it is 2..15 (14
        // chars).
        if (barcode[2].toString() == "0") parts["GTIN"] =
            barcode.substring(3, 16) else parts["GTIN"] =
            barcode.substring(2, 16)
        parts["SN"] = barcode.substring(18, 25)
        parts["CRYPTO"] = barcode.substring(27, 31)
        parts["FULL"] = barcode.substring(0, 25)
        parts["RAW"] = barcode
        // VOLUME reads up to index 40, so the barcode needs at least 41 characters or substring
        // throws.
        parts["VOLUME"] = barcode.substring(34, 41)
        return parts
    }
}
