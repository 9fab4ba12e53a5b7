/*
 * Maps an integer setting to a parent doc grouping choice, and any unmatched value such as 5 falls
 * back to OPEN_PARENT_DOC.
 */
package com.galnodex.datamobilex.common.enums

enum class ParentDocGroupType(val value: Int) {
    OPEN_PARENT_DOC(0),
    SHOW_CHILD_DOC_LIST(1);

    companion object {
        fun getByValue(value: Int): ParentDocGroupType {
            return values().find { it.value == value } ?: OPEN_PARENT_DOC
        }
    }
}
