/*
 * Maps codes 0 to 3 to UseSN constants, and getById throws on other codes.
 */
package com.galnodex.datamobilex.common.enums

enum class UseSN(val value: Int) {
    NOT_USE(0),
    ONE_SN(1),
    MANY_SN(2),
    QTY_SN(3);

    companion object {
        fun getById(id: Int) = entries.first { it.value == id }
    }
}
