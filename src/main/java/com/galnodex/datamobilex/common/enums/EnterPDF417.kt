/*
 * Maps codes 0 and 1 to modes; any other code makes getById throw.
 */
package com.galnodex.datamobilex.common.enums

enum class EnterPDF417(val value: Int) {
    ONE(0),
    MANY(1);

    companion object {
        fun getById(id: Int) = EnterPDF417.values().first { it.value == id }
    }
}
