/*
 * Describes one marking code pattern: a kind tag plus a test of whether a barcode string fits it.
 */
package com.galnodex.datamobilex.common.marking

interface MarkingMask {
    val type: Type

    fun isMatch(barcode: String): Boolean

    /**
     * Mask kinds; the locator passes a matched mask's kind on to the tobacco and fur constructors.
     */
    enum class Type {
        TOBACCO_UNIT_USUAL,
        TOBACCO_UNIT_ALTERNATIVE,
        TOBACCO_BLOCK,
        SHOES_OLD,
        SHOES_NEW,
        PHOTO,
        COMMON_30,
        MILK_BY,
        WEIGHT_MILK,
        WATER_PACK,
        COMMON_83,
        ALCOHOL_68,
        ALCOHOL_150,
        BEER,
        FUR,
        FUR_QR,
        FUR_QR_CRPT,
        NON_ALCOHOLIC_DRINK,
        GS1,
        COMMON_76
    }
}
