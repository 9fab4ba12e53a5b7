/*
 * This older parser uses a fixed table: the init block registers ten AIs with value lengths, where
 * 0 means to the end of the part. parse() splits the barcode on the GS character, matches growing
 * prefixes against the table and stores each value under its code. convertMapToObject then copies
 * selected codes into GS1TagsOld. getParsedWeight converts a six-digit weight value to a Float.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.common.obj.GS1TagsOld

class GS1Parser(var barcodeGS1: String) {

    var aiiMap = hashMapOf<String, AII>()

    init {
        addAII("01", 14)
        addAII("02", 14)
        addAII("10", 0)
        addAII("11", 6)
        addAII("15", 6)
        addAII("17", 6)
        addAII("30", 0)
        addAII("310", 6)
        addAII("91", 0)
        addAII("95", 0)
    }

    /**
     * Registering a code that already exists replaces its entry.
     */
    fun addAII(code: String, minLength: Int) {
        aiiMap.put(code, AII(code, minLength))
    }

    fun parse(): GS1TagsOld? {
        val aiiResult = hashMapOf<String, String>()
        val barcodes = barcodeGS1.split("\u001d")

        for (barcode in barcodes) {
            var i = 0
            var start: Int
            var end: Int
            val tag = StringBuilder()

            while (i < barcode.length) {
                start = i
                end = i + 1
                tag.append(barcode.substring(start, end))
                i = end
                // Characters that do not match keep extending the candidate, so a part with no
                // matching prefix produces nothing.
                if (aiiMap.keys.contains(tag.toString())) {
                    val aii = aiiMap[tag.toString()]!!
                    // For non-3xxx codes, start still points at the last code character, so the
                    // value is cut from start+1: '11230101' matches '11' at start 1 and gives
                    // '230101'.
                    end = if (aii.length > 0) i + aii.length else barcode.length
                    // 3xxx codes carry one extra digit before the value
                    if (aii.code.startsWith("3") && aii.code.length >= 3) {
                        end++
                        start = i
                    }
                    if (end > barcode.length) end = barcode.length
                    // If a code appears again in the scan, its later value overwrites the earlier
                    // one.
                    aiiResult.put(aii.code, barcode.substring(start + 1, end))
                    i = end
                    tag.setLength(0)
                }
            }
        }

        return if (aiiResult.size > 0) convertMapToObject(aiiResult) else null
    }

    fun convertMapToObject(aiiResult: HashMap<String, String>): GS1TagsOld {
        val gs1Tags = GS1TagsOld()
        gs1Tags.setGTIN_t01(aiiResult["01"])
        gs1Tags.setGTINOfConteiner_t02(aiiResult["02"])
        gs1Tags.setPartNumber_t10(aiiResult["10"])
        gs1Tags.setDateOfCreate_t11(aiiResult["11"])
        gs1Tags.setDateOfExpiry_t17(aiiResult["17"])
        gs1Tags.setWeight_t310y(aiiResult["310"])
        gs1Tags.setT95(aiiResult["95"])
        gs1Tags.setT91(aiiResult["91"])
        return gs1Tags
    }

    companion object {
        /**
         * Example: '001250' with delim 3 becomes '001.250', which is 1.25; values of any other
         * length are parsed as they are, and any parse failure returns 1.
         */
        fun getParsedWeight(value: String, delim: Int = 3): Float {
            var weight = 1f
            try {
                weight = if (value.length == 6 && delim < value.length) {
                    val left = value.substring(0, value.length - delim)
                    val right = value.substring(value.length - delim, 6)
                    "$left.$right".toFloat()
                } else value.toFloat()
            } catch (e: Exception) {
            }
            return weight
        }
    }

    class AII(var code: String, var length: Int)
}
