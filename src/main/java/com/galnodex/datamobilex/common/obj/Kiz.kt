/*
 * Parcelable marking-code record that can be filled from a map keyed by upper-case names.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Kiz(
    var sn: String = "",
    var gtin: String = "",
    var ean: String = "",
    var cryptoInfo: String = "",
    var decodedMrc: String = "",
    var rawMrc: String = "",
    var tnved: String = "",
    var fullBarcode: String = "",
    var rawBarcode: String = "",
    var weightGram: Float? = null
) : Parcelable {
    /**
     * Missing keys leave empty strings, and ean stays empty. WEIGHT is divided by 1000, so "1500"
     * gives 1.5, while unparsable text gives null.
     */
    constructor(hashMap: HashMap<String, String>) : this() {
        sn = hashMap["SN"] ?: ""
        gtin = hashMap["GTIN"] ?: ""
        rawMrc = hashMap["RAW_MRC"] ?: ""
        decodedMrc= hashMap["DECODED_MRC"]?: ""
        tnved = hashMap["TNVED"] ?: ""
        cryptoInfo = hashMap["CRYPTO"] ?: ""
        rawBarcode = hashMap["RAW"] ?: ""
        fullBarcode = hashMap["FULL"] ?: ""
        weightGram = hashMap["WEIGHT"]?.toFloatOrNull()?.div(1000)
    }

    /**
     * Drops the last two characters and reparses, so "012345" gives "123". Two or fewer characters
     * give an empty string.
     */
    val stringMrc get() =
        if (decodedMrc.length > 2) decodedMrc.dropLast(2).toInt().toString()
        else ""
}
