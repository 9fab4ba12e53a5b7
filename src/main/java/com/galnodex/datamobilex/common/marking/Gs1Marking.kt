/*
 * Extracts fields from a GS1 scan: the GTIN is cut from the plain barcode, while the MRC and
 * serial number are read from the bracket-tagged gs1Barcode text.
 */
package com.galnodex.datamobilex.common.marking

class Gs1Marking(
    barcode: String,
    val gs1Barcode: String,
    isNeedValidateCorrectKM: Boolean = false
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.GS1

    override fun parseBarcode(): HashMap<String, String> {
        val result = HashMap<String, String>()
        // Index 2 holds the GTIN's first digit. A leading '0' is dropped, so chars 3..15 give 13
        // digits; otherwise chars 2..15 give 14. Either way the barcode needs at least 16 chars.
        if (barcode[2] == '0') {
            result[KEY_GTIN] = barcode.substring(3, 16)
        } else {
            result[KEY_GTIN] = barcode.substring(2, 16)
        }

        // Takes the six chars after the "[8005]" AI in gs1Barcode. The raw and decoded MRC are stored
        // unchanged.
        val mrcIndex = gs1Barcode.indexOf("[8005]")
        // Needs the six-char tag plus six value chars, e.g. "[8005]123456" found at index 0 needs
        // length 12.
        if (mrcIndex >= 0 && gs1Barcode.length >= mrcIndex + 12) {
            val mrcShort = gs1Barcode.substring(mrcIndex + 6, mrcIndex + 12)
            result[KEY_RAW_MRC] = mrcShort
            result[KEY_DECODED_MRC] = mrcShort
        }

        if (gs1Barcode.contains("[21]")) {
            val serialNumberIndex = gs1Barcode.indexOf("[21]") + 4
            // The serial runs to the next '[' tag or to the end of the string, so "[21]ABC[91]X"
            // yields "ABC".
            val last = gs1Barcode.indexOf("[", serialNumberIndex).let {
                if (it == -1) gs1Barcode.length else it
            }
            result[KEY_SN] = gs1Barcode.substring(serialNumberIndex, last)
        } else {
            result[KEY_SN] = ""
        }
        result[KEY_FULL] = barcode
        result[KEY_RAW] = barcode
        return result
    }

    override fun getGTNSNPart(): String = barcode

    override fun getAfterSNPart(): String = ""

    companion object {
        @JvmStatic
        fun isValidBarcodeForType(barcode: String, isGs1: Boolean) = isGs1 && barcode.length > 16
    }
}
