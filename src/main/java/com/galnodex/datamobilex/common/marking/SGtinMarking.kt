/*
 * Treats the whole scanned string as a GTIN followed by a serial with no tail, and implements
 * IMarking directly instead of extending Marking.
 */
package com.galnodex.datamobilex.common.marking

import java.util.HashMap

class SGtinMarking(val barcode: String) : IMarking {
    override fun parseBarcode(): HashMap<String, String> {
        val info = HashMap<String, String>()
        // A leading '0' is dropped, so the GTIN has 13 characters instead of 14; the serial starts
        // at index 14 in both cases.
        if (barcode[0] == '0') { //SGTIN
            info["GTIN"] = barcode.substring(1..13)
        } else {
            info["GTIN"] = barcode.substring(0..13)
        }
        info["SN"] = barcode.substring(14)
        info["FULL"] = barcode
        info["RAW"] = barcode
        return info
    }

    override fun getGTNSNPart(): String {
        return barcode
    }

    override fun getAfterSNPart(): String {
        return ""
    }
}
