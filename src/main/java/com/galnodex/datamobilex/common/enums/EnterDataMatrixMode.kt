/*
 * Maps codes 0, 1 and 2 to modes; getById throws for any other code.
 */
package com.galnodex.datamobilex.common.enums

enum class EnterDataMatrixMode(val value: Int) {
    NOT(0),
    ONE(1),
    MANY(2);

    companion object {
        fun getById(id: Int) = EnterDataMatrixMode.values().first { it.value == id }
    }
}
