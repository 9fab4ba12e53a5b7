/*
 * Holds the parsing for tobacco pack and block codes. The concrete subclass fixes type, and each
 * public method switches on it to pick a layout. For packs, maskType then chooses between the
 * usual layout, with GTIN and serial in characters 0–20, and the alternative layout, with 0–24.
 * Blocks always use 0–24, and any other type gives an empty map or an empty string.
 */
package com.galnodex.datamobilex.common.marking

import java.util.HashMap
import kotlin.math.pow

internal abstract class TobaccoMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean,
    private val maskType: MarkingMask.Type
) : Marking(barcode, isNeedValidateCorrectKM) {

    override fun parseBarcode(): HashMap<String, String> {
        return when (type) {
            Marking.Type.TOBACCO_UNIT -> getInfoForPack()
            Marking.Type.TOBACCO_BLOCK -> getInfoForBlock()
            else -> HashMap()
        }
    }

    override fun getGTNSNPart(): String {
        return when (type) {
            Marking.Type.TOBACCO_UNIT -> {
                getGtnSnPartUnit()
            }
            Marking.Type.TOBACCO_BLOCK -> {
                getGtnSnPartBlock()
            }
            else -> ""
        }
    }

    private fun getGtnSnPartBlock(): String {
        return barcode.substring(0..24)
    }

    private fun getGtnSnPartUnit(): String {
        // Only the alternative mask moves the cut to index 25. Every other mask cuts at 21,
        // including masks that getInfoForPack does not handle.
        return when (maskType) {
            MarkingMask.Type.TOBACCO_UNIT_ALTERNATIVE -> {
                barcode.substring(0..24)
            }
            else -> barcode.substring(0..20)
        }
    }

    override fun getAfterSNPart(): String {
        return when (type) {
            Marking.Type.TOBACCO_UNIT -> {
                getAfterSNPartUnit()
            }
            Marking.Type.TOBACCO_BLOCK -> {
                getAfterSNPartBlock()
            }
            else -> ""
        }
    }

    private fun getAfterSNPartBlock(): String {
        return barcode.substring(25)
    }

    private fun getAfterSNPartUnit(): String {
        return when (maskType) {
            MarkingMask.Type.TOBACCO_UNIT_ALTERNATIVE -> {
                barcode.substring(25)
            }
            else -> {
                barcode.substring(21)
            }
        }
    }

    private fun getInfoForPack(): HashMap<String, String> {
        // Any other mask gives an empty map.
        return when (maskType) {
            MarkingMask.Type.TOBACCO_UNIT_ALTERNATIVE -> {
                getInfoForPackAlternative()
            }
            MarkingMask.Type.TOBACCO_UNIT_USUAL -> {
                getInfoForPackUsual()
            }
            else -> {
                HashMap()
            }
        }
    }

    private fun getInfoForPackUsual(): HashMap<String, String> {
        val info = HashMap<String, String>()
        // A leading '0' is dropped, so the GTIN has 13 characters; otherwise it has 14.
        info["GTIN"] = if (barcode[0] == '0') { //SGTIN
            barcode.substring(1..13)
        } else {
            barcode.substring(0..13)
        }
        info["SN"] = barcode.substring(14..20)
        // A length above 24 means at least 25 characters, which covers positions 21–24. decodeMRC
        // throws if any of these characters is outside its alphabet, and that aborts the whole
        // parse.
        if (barcode.length > 24) {
            info["RAW_MRC"] = barcode.substring(21..24)
            info["DECODED_MRC"] = decodeMRC(barcode.substring(21..24))
        }
        // The crypto part needs at least 29 characters, for positions 25–28.
        if (barcode.length > 28) {
            info["CRYPTO"] = barcode.substring(25..28)
        }
        info["FULL"] = barcode.substring(0..20)
        info["RAW"] = barcode
        return info
    }

    private fun getInfoForPackAlternative(): HashMap<String, String> {
        val info = HashMap<String, String>()
        // In this layout the GTIN starts at index 2; a '0' there is dropped, which gives 13
        // characters instead of 14.
        if (barcode[2] == '0') {
            info["GTIN"] = barcode.substring(3..15)
        } else {
            info["GTIN"] = barcode.substring(2..15)
        }
        info["SN"] = barcode.substring(18..24)
        info["FULL"] = barcode.substring(0..24)
        // Characters 25–26 go into no field except RAW, and the crypto part needs at least 31
        // characters.
        if (barcode.length > 30) {
            info["CRYPTO"] = barcode.substring(27..30)
        }
        info["RAW"] = barcode
        return info
    }

    /**
     * Метод необходим для расшифровки значения МРЦ, ему должен быть скормлен
     * barcode.substring(21..24)
     */

    private fun decodeMRC(mrc: String): String {
        // Reads mrc as a base-80 number, most significant character first, where each character is
        // worth its index in chars. For "AB", A=0 and B=1 give 0×80 + 1 = 1. Four characters stay
        // below 80^4 = 40,960,000, which fits in an Int.
        var result = 0
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"%&'*+-./_,:;=<>?"
        val length = mrc.length
        for (i in 0 until length) {
            val index = chars.indexOf(mrc[i])
            if (index < 0) {
                throw Exception("Invalid argument: ${mrc[i]} in $mrc")
            }
            result += (80.0.pow((mrc.length - 1 - i).toDouble()) * index).toInt()
        }
        return result.toUInt().toString()
    }

    private fun getInfoForBlock(): HashMap<String, String> {
        val info = HashMap<String, String>()
        if (barcode[2] == '0') {
            info["GTIN"] = barcode.substring(3..15)
        } else {
            info["GTIN"] = barcode.substring(2..15)
        }
        // The block serial is characters 18–24, the same positions as in the alternative pack
        // layout.
        info["SN"] = barcode.substring(18..24)
        if (barcode.length > 29) {
            info["RAW_MRC"] = barcode.substring(29..34)
            info["DECODED_MRC"] = barcode.substring(29..34)
        }
        info["FULL"] = barcode.substring(0..24)
        info["RAW"] = barcode
        return info
    }
}
