/*
 * Lists where AI parts come from, each keyed by an integer value.
 */
package com.galnodex.datamobilex.common.enums

/**
 * Источник получения AI-частей.
 */
enum class AiPartsSource(val value: Int) {
    UNKNOWN(0),
    GS1_BARCODE(1),
    BARCODE_TEMPLATE(2);

    companion object {
        /**
         * Any unmatched value maps to UNKNOWN rather than null.
         */
        fun getById(value: Int) = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
