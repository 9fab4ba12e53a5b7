/*
 * Separates row forms (id 0) from header forms (id 1). Unknown ids map to null.
 */
package com.galnodex.datamobilex.common.enums

enum class DocFormType(val id: Int) {
    ROW(0),
    HEADER(1);

    companion object {
        fun getByValue(value: Int): DocFormType? {
            return values().firstOrNull { it.id == value }
        }
    }
}
