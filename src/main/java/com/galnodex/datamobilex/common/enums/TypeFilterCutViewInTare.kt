package com.galnodex.datamobilex.common.enums

/**
 * Enum class TypeFilterCutViewInTare.
 *
 * Enum class TypeFilterCutViewInTare determines the filter for the cut view in tare.
 */
enum class TypeFilterCutViewInTare(val id: Int) {
    TARE(0),
    ARTS(1);

    companion object {
        /**
         * Unknown ids fall back to TARE.
         */
        fun getById(id: Int) = TypeFilterCutViewInTare.entries.find { it.id == id } ?: TARE
    }
}
