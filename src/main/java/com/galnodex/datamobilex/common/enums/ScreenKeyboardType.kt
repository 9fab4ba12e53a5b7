/*
 * Lists the on-screen keyboard types, each with an int id from 0 to 3, and turns each into
 * localized display text.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class ScreenKeyboardType(val id: Int) {
    QUANTITY(0),
    SN(1),
    BARCODE(2),
    ADDITIONAL_FORM(3);

    /**
     * Exhaustive when, so a new keyboard type must get a string resource before the code compiles.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            QUANTITY -> resourcesProvider.getString(R.string.enum_screen_keyboard_quantity)
            SN -> resourcesProvider.getString(R.string.enum_screen_keyboard_sn)
            BARCODE -> resourcesProvider.getString(R.string.enum_screen_keyboard_barcode)
            ADDITIONAL_FORM -> resourcesProvider.getString(R.string.enum_screen_keyboard_additional_form)
        }
    }
}
