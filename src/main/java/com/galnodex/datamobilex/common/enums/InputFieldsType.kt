/*
 * Lists the input field kinds, each with a numeric id and a localized label, and gives lookups by
 * id and by constant name.
 */
package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

@Keep
enum class InputFieldsType(val id: Int) {
    QUANTITY(0),
    SN(1),
    ADDITIONAL_FORM(2);
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resIntegerID = when (this) {
            QUANTITY -> R.string.enum_input_field_quantity
            SN -> R.string.enum_input_field_sn
            ADDITIONAL_FORM -> R.string.enum_input_field_additional_form
        }
        return resourcesProvider.getString(resIntegerID)
    }

    companion object {
        /**
         * A null id never matches an entry, so it gives null, as an unknown id does.
         */
        fun fromId(id: Int?): InputFieldsType? {
            return entries.find { it.id == id }
        }

        /**
         * Compares the exact constant name, so "SN" matches and "sn" gives null.
         */
        fun fromName(name: String): InputFieldsType? {
            return entries.find { it.name == name }
        }
    }
}
