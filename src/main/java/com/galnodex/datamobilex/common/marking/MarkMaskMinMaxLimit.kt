/*
 * Swaps the exact length for a range, and a null bound stays empty, e.g. min 20 and no max give
 * "(?=.{20,}$)".
 */
package com.galnodex.datamobilex.common.marking

class MarkMaskMinMaxLimit(
    kiz: String,
    crypto: String,
    verifyKmByMask: Boolean,
    val minLength: Int?,
    val maxLength: Int? = null,
    type: MarkingMask.Type
) : MarkMask(kiz, crypto, null, verifyKmByMask, null, type) {

    override fun getLimitRegex(): String {
        return "(?=.{${minLength ?: ""},${maxLength ?: ""}}$)"
    }
}
