/*
 * Splits a group-76 marking barcode by fixed positions. The GTIN and serial part is the first 24
 * characters, and a long CRYPTO field follows.
 */
package com.galnodex.datamobilex.common.marking

class CommonGroup76Marking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.COMMON_76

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
        // A '0' at index 2 shortens GTIN to indices 3..15; otherwise it starts at index 2.
        if (barcode[2].toString() == "0") parts["GTIN"] = barcode.substring(3, 16)
        else parts["GTIN"] = barcode.substring(2,16)

        parts["SN"] = barcode.substring(18, 24)
        // CRYPTO is indices 26..75, so at least 76 characters are needed or substring throws.
        parts["CRYPTO"] = barcode.substring(26, 76)
        parts["FULL"] = barcode.substring(0, 24)
        parts["RAW"] = barcode
        return parts
    }
}
