/*
 * Splits a milk marking code into GTIN, serial, the GTIN-plus-serial prefix and the tail, choosing
 * the kind of code by its length. The serial is 8 chars for MILK_BY and 6 otherwise, so the split
 * point is 26 or 24.
 */
package com.galnodex.datamobilex.common.marking

import androidx.compose.runtime.Stable

@Stable
class MilkMarking(
    barcode: String, isNeedValidateCorrectKM: Boolean = false
) : Marking(barcode, isNeedValidateCorrectKM) {

    /**
     * A length of 32 gives MILK_BY and 42 gives MILK_WEIGHT; every other length, 40 included,
     * falls back to COMMON_30.
     */
    override val type: Type = when (barcode.length) {
        MILK_BY_LENGTH -> Type.MILK_BY
        MILK_WEIGHT_LENGTH -> Type.MILK_WEIGHT
        else -> Type.COMMON_30
    }

    override fun parseBarcode(): HashMap<String, String> = getInfoFromBC()

    /**
     * The split falls right after the serial (18+8 = 26 or 18+6 = 24), and shorter barcodes make
     * substring throw.
     */
    override fun getGTNSNPart(): String = when (type) {
        Type.MILK_BY -> barcode.substring(0, 26)
        else -> barcode.substring(0, 24)
    }

    override fun getAfterSNPart(): String = when (type) {
        Type.MILK_BY -> barcode.substring(26)
        else -> barcode.substring(24)
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val map = hashMapOf<String, String>()

        // A '0' at index 2 is dropped, so the 13 digits from index 3 are kept; otherwise all 14
        // from index 2 are kept.
        if (barcode.elementAt(2) == '0') {
            map["GTIN"] = barcode.substring(3, 16)
        } else
            map["GTIN"] = barcode.substring(2, 16)
        map["SN"] = when (type) {
            Type.MILK_BY -> barcode.substring(18, 26)
            else -> barcode.substring(18, 24)
        }
        map["FULL"] = when (type) {
            Type.MILK_BY -> barcode.substring(0, 26)
            else -> barcode.substring(0, 24)
        }
        map["RAW"] = barcode

        // A 40-char code therefore keeps type COMMON_30 but still gets WEIGHT, taken from its last
        // 6 chars.
        if (arrayOf(
                40, MILK_WEIGHT_LENGTH
            ).contains(barcode.length)
        )
            map["WEIGHT"] = barcode.takeLast(6)

        return map
    }

    companion object {
        const val MILK_BY_LENGTH = 32
        const val MILK_WEIGHT_LENGTH = 42
    }
}
