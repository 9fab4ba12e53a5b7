/*
 * Gives each keyboard type its cloud settings number; the mapping is exhaustive and matches the id
 * for all four entries.
 */
@file:JvmName("ScreenKeyboardTypeKt")

package com.galnodex.datamobilex.common.enums

val ScreenKeyboardType.cloudSettingsId: Int
    get() {
        return when (this) {
            ScreenKeyboardType.QUANTITY -> 0
            ScreenKeyboardType.SN -> 1
            ScreenKeyboardType.BARCODE -> 2
            ScreenKeyboardType.ADDITIONAL_FORM -> 3
        }
    }
