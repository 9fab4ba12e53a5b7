/*
 * Tests barcodes against a regex built from kiz, crypto, an optional volume and an optional
 * total-length lookahead; the regex is rebuilt on each isMatch call.
 */
package com.galnodex.datamobilex.common.marking

open class MarkMask(
    val kiz: String,
    val crypto: String,
    val length: Int?,
    val verifyKmByMask: Boolean,
    val volume: String? = null,
    override val type: MarkingMask.Type
) : MarkingMask {

    protected open fun getLimitRegex(): String? {
        // A length of 31 gives "(?=.{31}$)", which demands exactly 31 characters through the end.
        return length?.let { "(?=.{$length}$)" }
    }

    protected fun toRegex(): String {
        val regStr = buildString {
            // Without mask verification, a bare kiz alone also matches, trailing text is allowed,
            // and isMatch searches instead of requiring a full match.
            if (!verifyKmByMask) append("^($kiz)$|")
            append("^(")
            getLimitRegex()
            append(getLimitRegex())
            append("($kiz")
            append(crypto)
            if (volume != null) {
                append(volume)
            }
            append("))")
            if (!verifyKmByMask) append(".*")
            append("$")
        }
        return regStr
    }

    override fun isMatch(barcode: String): Boolean {
        val regex = Regex(toRegex())
        return if (verifyKmByMask) {
            regex.matches(barcode)
        } else {
            regex.containsMatchIn(barcode)
        }
    }
}
