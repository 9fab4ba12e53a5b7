/*
 * Holds the shared parsing for both shoe marking types, and the subclasses only supply type. The
 * GTIN-and-serial part is characters 0–30 and the tail starts at 32, so character 31 belongs to
 * neither part.
 */
package com.galnodex.datamobilex.common.marking

import java.util.HashMap

internal abstract class ShoesMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean
) : Marking(barcode, isNeedValidateCorrectKM) {

    override fun parseBarcode(): HashMap<String, String> {
        return getInfoFromBC()
    }

    override fun getGTNSNPart(): String {
        return barcode.substring(0..30)
    }

    override fun getAfterSNPart(): String {
        return barcode.substring(32)
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val info = HashMap<String, String>()
        if (barcode[2] == '0') {
            info["GTIN"] = barcode.substring(3..15)
        } else {
            info["GTIN"] = barcode.substring(2..15)
        }
        // This step needs at least 38 characters. When characters 31–33 read "240", the next four
        // characters are stored as TNVED; otherwise the key is left out.
        if (barcode.length > 37 && barcode.substring(31..33) == "240") {
            info["TNVED"] = barcode.substring(34..37)
        }
        info["SN"] = barcode.substring(18..30)
        info["FULL"] = barcode.substring(0..30)
        info["RAW"] = barcode
        return info
    }
}
