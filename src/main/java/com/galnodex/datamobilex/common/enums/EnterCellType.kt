/*
 * Cell-entry setting codes 0 to 2; getById throws NoSuchElementException for any other code.
 */
package com.galnodex.datamobilex.common.enums

enum class EnterCellType(val value: Int) {
    BEFORE_ART(0),
    AFTER_ART(1),
    BEFORE_ART_ALWAYS(2);

    companion object {
        fun getById(id: Int) = EnterCellType.values().first { it.value == id }
    }
}
