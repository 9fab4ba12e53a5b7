/*
 * Maps integer ids to printing channels and resolves each channel to a localized display name
 * through ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class PrintingType(val id: Int) {
    BLUETOOTH(0),
    WEB_SERVICE(1),
    TO_FILE(2);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                BLUETOOTH -> com.galnodex.datamobilex.R.string.enum_print_type_bluetooth
                WEB_SERVICE -> com.galnodex.datamobilex.R.string.enum_print_type_server
                TO_FILE -> com.galnodex.datamobilex.R.string.enum_print_type_file
            }
        )
    }

    companion object {
        /**
         * Returns null for an unmatched id, for example 3, so callers must choose their own
         * default; this differs from lookups such as PrintLabelQty.getById, which substitute a
         * constant.
         */
        fun getById(id: Int): PrintingType? {
            return PrintingType.values().find { it.id == id }
        }
    }
}
