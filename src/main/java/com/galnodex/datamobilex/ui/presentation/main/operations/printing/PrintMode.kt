/*
 * Lists the printing modes, each with a numeric code, a localized title read through
 * ResourcesProvider, and a lookup from code back to mode.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class PrintMode(val value: Int) {
    PRINT_COPIES_GS1(0),
    PRINT_CHECK_PRICES(1),
    PRINT_KM(2),
    PRINT_LABEL(4), ;

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            PRINT_CHECK_PRICES -> R.string.action_printing_check_price
            PRINT_KM -> R.string.title_printing_print_km
            PRINT_COPIES_GS1 -> R.string.title_printing_print_gs1
            PRINT_LABEL -> R.string.title_menu_print_tickets
        }
        return resourcesProvider.getString(resId)
    }

    companion object {
        /**
         * Codes are not contiguous because 3 is unused, so getById(3), like any unmatched code,
         * returns null.
         */
        fun getById(index: Int): PrintMode? = entries.firstOrNull { it.value == index }
    }
}
