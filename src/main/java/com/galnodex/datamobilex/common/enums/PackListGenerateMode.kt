/*
 * Maps stored integers to pack list generation modes, and getByValue falls back to DISABLE for any
 * unknown number.
 */
package com.galnodex.datamobilex.common.enums

enum class PackListGenerateMode(val value: Int) {
    DISABLE(0),
    ON_DEVICE(1),
    ON_SERVER(2);

    companion object {
        fun getByValue(value: Int): PackListGenerateMode {
            return values().find { it.value == value } ?: DISABLE
        }
    }
}
