/*
 * Setting for which barcode lookup takes priority, decoded from an int; any unknown value falls
 * back to ARTS.
 */
package com.galnodex.datamobilex.common.enums

enum class SearchBarcodePriority(val value: Int) {
    ARTS(0),
    TASK(1);

    companion object {
        fun getByValue(value: Int): SearchBarcodePriority {
            return SearchBarcodePriority.entries.find { it.value == value } ?: ARTS
        }
    }
}
