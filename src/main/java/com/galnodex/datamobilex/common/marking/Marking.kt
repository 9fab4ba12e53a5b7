/*
 * Base for marking codes: each subclass declares its Type and returns a parseBarcode map keyed by
 * the shared KEY_ constants.
 */
package com.galnodex.datamobilex.common.marking

abstract class Marking(
    val barcode: String,
    val isNeedValidateCorrectKM: Boolean = false
) : IMarking {

    /**
     * Each type carries two ranks, and the lower rank sorts first in getSorted.
     */
    enum class Type(val priorityWithValid: Int, val priorityWithoutValid: Int) {
        TOBACCO_UNIT(0, 9),
        SHOES_OLD(1, 7),
        SHOES_NEW(2, 6),
        PHOTO(3, 0),
        COMMON_30(4, 3),
        MILK_WEIGHT(5, 4),
        MILK_BY(6, 5),
        WATER_PACK(7, 8),
        COMMON_83(8, 1),
        TOBACCO_BLOCK(9, 2),
        BEER(10, 10),
        FUR(11, 11),
        NON_ALCOHOLIC_DRINK(12, 12),
        COMMON_76(13, 13),
        GS1(14, 14),
        ALCOHOL_68(15, 15),
        ALCOHOL_150(16, 16);

        companion object {
            /**
             * With validation, TOBACCO_UNIT comes first; without it, PHOTO (0), COMMON_83 (1) and
             * TOBACCO_BLOCK (2) lead.
             */
            fun getSorted(isNeedValidateCorrectKM: Boolean) : List<Type> {
                return values().sortedBy { if (isNeedValidateCorrectKM) it.priorityWithValid else it.priorityWithoutValid }
            }

        }
    }

    abstract val type: Type

    /**
     * These are the map keys for parseBarcode results. Gs1Marking stores the same plain barcode
     * under both KEY_FULL and KEY_RAW.
     */
    companion object {
        const val KEY_GTIN = "GTIN"
        const val KEY_SN = "SN"
        const val KEY_CRYPTO = "CRYPTO"
        const val KEY_RAW_MRC = "RAW_MRC"
        const val KEY_DECODED_MRC = "DECODED_MRC"
        const val KEY_TNVED = "TNVED"
        const val KEY_WEIGHT = "WEIGHT"
        const val KEY_VOLUME = "VOLUME"
        const val KEY_FULL = "FULL"
        const val KEY_RAW = "RAW"
    }
}
