/*
 * Maps integer codes to enum constants, and getById throws on an unknown code.
 */
package com.galnodex.datamobilex.common.enums

enum class UnloadIncorrectDocOption(val value: Int) {
    ALWAYS(0),
    LESS(1),
    MORE(2);

    companion object {
        fun getById(id: Int) = UnloadIncorrectDocOption.values().first { it.value == id }
    }
}
