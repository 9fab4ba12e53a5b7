/*
 * Maps integer ids to label printing modes, and an unknown id throws NoSuchElementException.
 */
package com.galnodex.datamobilex.common.enums

enum class PrintLabelMode(val value: Int) {
    NO_PRINT(0), ALWAYS(1), ONLY_DOC_ROWS(2);

    companion object {
        fun getById(id: Int) = values().first { it.value == id }
    }
}
