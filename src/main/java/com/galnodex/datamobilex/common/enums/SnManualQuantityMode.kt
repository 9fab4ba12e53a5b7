/*
 * Modes controlling manual quantity entry with respect to serial articles, each carrying an int
 * id; entries convert to localized text and can be looked up from an id.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class SnManualQuantityMode(val id: Int) {
    DEFAULT(0),
    ONLY_FOR_SERIAL_ARTS(1),
    PROHIBIT_FOR_SERIAL_ARTS(2);

    /**
     * Exhaustive when, so a new mode will not compile until it gets a string resource.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            DEFAULT -> resourcesProvider.getString(R.string.enum_sn_manual_quantity_mode_default)
            ONLY_FOR_SERIAL_ARTS -> resourcesProvider.getString(R.string.enum_sn_manual_quantity_mode_only_for_serial_arts)
            PROHIBIT_FOR_SERIAL_ARTS -> resourcesProvider.getString(R.string.enum_sn_manual_quantity_mode_prohibit_for_serial_arts)
        }
    }

    companion object {
        /**
         * Returns null for any id other than 0, 1 or 2, with no default entry.
         */
        fun getById(id: Int): SnManualQuantityMode? {
            return entries.find { it.id == id }
        }
    }
}
