/*
 * Cuts a photo marking code at fixed positions: characters 0–37 form the GTIN-and-serial part,
 * everything after is the tail, and parseBarcode copies the fields into a string map.
 */
package com.galnodex.datamobilex.common.marking

import java.util.HashMap

internal class PhotoMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean = false
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.PHOTO

    override fun parseBarcode(): HashMap<String, String> {
        return getInfoFromBC()
    }

    override fun getGTNSNPart(): String {
        return barcode.substring(0..37)
    }

    override fun getAfterSNPart(): String {
        return barcode.substring(38)
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val info = HashMap<String, String>()
        // The GTIN spans characters 2–15, which is 14 characters; a '0' at index 2 is dropped,
        // which leaves 13.
        if (barcode[2] == '0') {
            info["GTIN"] = barcode.substring(3..15)
        } else {
            info["GTIN"] = barcode.substring(2..15)
        }
        // The serial is characters 18–37, so a code shorter than 38 characters makes substring
        // throw.
        info["SN"] = barcode.substring(18..37)
        info["FULL"] = barcode.substring(0..37)
        info["RAW"] = barcode
        return info
    }
}
