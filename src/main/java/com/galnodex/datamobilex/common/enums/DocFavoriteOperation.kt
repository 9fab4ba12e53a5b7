/*
 * Lists the document favorite operations by integer id. NOT_SELECTED, at 0, means no operation is
 * chosen, so it has no title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DocFavoriteOperation(val id: Int) {
    NOT_SELECTED(0),
    FAST_ACCESS(1),
    PRINT_TICKETS(2),
    CHECK_KI(3);

    /**
     * Returns null only for NOT_SELECTED, and every other constant resolves a menu title string.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String? {
        return when(this) {
            NOT_SELECTED -> null
            FAST_ACCESS -> resourcesProvider.getString(R.string.title_menu_fast_access)
            PRINT_TICKETS -> resourcesProvider.getString(R.string.title_menu_print_tickets)
            CHECK_KI -> resourcesProvider.getString(R.string.title_menu_check_km)
        }
    }

    companion object {
        /**
         * Scans the constants in declaration order and returns the first one whose id matches, or
         * null for an unknown id such as 4.
         */
        fun getById(id: Int): DocFavoriteOperation? {
            DocFavoriteOperation.values().forEach { value ->
                if (value.id == id) {
                    return value
                }
            }

            return null
        }
    }
}
