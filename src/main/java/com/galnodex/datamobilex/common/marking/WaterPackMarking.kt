/*
 * Cuts a water-pack code at fixed positions: characters 0–30 form the GTIN-and-serial part,
 * character 31 onward is the tail, and parseBarcode copies the fields into a string map.
 */
package com.galnodex.datamobilex.common.marking

import java.util.HashMap

internal class WaterPackMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.WATER_PACK

    override fun parseBarcode(): HashMap<String, String> {
        return getInfoFromBC()
    }

    override fun getGTNSNPart(): String {
        return barcode.substring(0..30)
    }

    override fun getAfterSNPart(): String {
        return barcode.substring(31)
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val info = HashMap<String, String>()
        if (barcode[2] == '0') {
            info["GTIN"] = barcode.substring(3..15)
        } else {
            info["GTIN"] = barcode.substring(2..15)
        }
        // The serial is characters 18–30, so a code shorter than 31 characters makes substring
        // throw.
        info["SN"] = barcode.substring(18..30)
        info["FULL"] = barcode.substring(0..30)
        info["RAW"] = barcode
        return info
    }
}
