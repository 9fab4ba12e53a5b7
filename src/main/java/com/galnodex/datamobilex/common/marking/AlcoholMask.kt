/*
 * Matches a barcode by its exact length alone and reports the mask type it was built with.
 */
package com.galnodex.datamobilex.common.marking

open class AlcoholMask(
    val length: Int,
    override val type: MarkingMask.Type,
) : MarkingMask {

    override fun isMatch(barcode: String): Boolean {
        return (barcode.length == length)
    }
}
