/*
 * Maps integer ids to control symbol settings used in printing. Each setting has a localized label
 * from stringValue and a literal string from getSymbol.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class PrintingControlSymbol(val id: Int) {
    RIGHT_BRACKET(0),
    GS(1),
    FNC1(2),
    NOT_USE(3);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                RIGHT_BRACKET -> com.galnodex.datamobilex.R.string.enum_print_control_symbol_right_bracket
                GS -> com.galnodex.datamobilex.R.string.enum_print_control_symbol_gs
                FNC1 -> com.galnodex.datamobilex.R.string.enum_print_control_symbol_fnc1
                NOT_USE -> com.galnodex.datamobilex.R.string.enum_print_control_symbol_not_use
            }
        )
    }

    companion object {
        /**
         * Returns null for any id outside 0 to 3.
         */
        fun getById(id: Int): PrintingControlSymbol? {
            return PrintingControlSymbol.values().find { it.id == id }
        }
    }

    /**
     * Returns a fixed literal for each constant. NOT_USE gives an empty string rather than null,
     * so the result is always a non-null String.
     */
    fun getSymbol(): String {
        return when (this) {
            RIGHT_BRACKET -> "~]"
            GS -> "~d029"
            FNC1 -> "~1"
            NOT_USE -> ""
        }
    }
}
