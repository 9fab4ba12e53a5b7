/*
 * Describes the entries of an operations menu: each constant carries a priority number and maps to
 * a drawable icon, a localized title and a localized subtitle. The icon is a plain resource id.
 * The title and subtitle turn string resource ids into text through the ResourcesProvider passed
 * in, so callers need one at call time.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Priority values are 1, 3, 4, 5 and 6, and no constant uses 2.
 */
enum class OperationsMenu(val priority: Int) {
    FAST_ACCESS(1), // Быстрый доступ
    CHECK_KI(3), // Проверка КИ
    PRINT(4), // Печатать этикетки
    SCANNER(5), // Сканер
    RFID_SEARCH(6), // Поиск по метке
    ;

    /**
     * This getter is recomputed on each access. Because the when is exhaustive, a new constant
     * will not compile until it is given an icon.
     */
    val icon: Int
        get() = when (this) {
            FAST_ACCESS -> com.galnodex.datamobilex.R.drawable.icon_operations_fast_access
            PRINT -> com.galnodex.datamobilex.R.drawable.icon_operations_printing
            SCANNER -> com.galnodex.datamobilex.R.drawable.icon_operations_scanner
            RFID_SEARCH -> com.galnodex.datamobilex.R.drawable.icon_operations_rfid_search
            CHECK_KI -> com.galnodex.datamobilex.R.drawable.icon_operations_check_ki
        }

    /**
     * Picks the title string resource for this constant, then resolves it to text with the
     * provider.
     */
    fun titleValue(resourcesProvider: ResourcesProvider): String {
        val res = when (this) {
            FAST_ACCESS -> com.galnodex.datamobilex.R.string.title_menu_fast_access
            PRINT -> com.galnodex.datamobilex.R.string.title_menu_print_tickets
            SCANNER -> com.galnodex.datamobilex.R.string.title_menu_scanner
            RFID_SEARCH -> com.galnodex.datamobilex.R.string.title_menu_rfid_search
            CHECK_KI -> com.galnodex.datamobilex.R.string.title_menu_check_km
        }
        return resourcesProvider.getString(res)
    }

    /**
     * Follows the same pattern as titleValue but picks the hint resource, so each constant needs
     * both a title and a hint string.
     */
    fun subtitleValue(resourcesProvider: ResourcesProvider): String {
        val res = when (this) {
            FAST_ACCESS -> com.galnodex.datamobilex.R.string.hint_menu_fast_access
            PRINT -> com.galnodex.datamobilex.R.string.hint_menu_print_tickets
            SCANNER -> com.galnodex.datamobilex.R.string.hint_menu_scanner
            RFID_SEARCH -> com.galnodex.datamobilex.R.string.hint_menu_rfid_search
            CHECK_KI -> com.galnodex.datamobilex.R.string.hint_menu_check_km
        }
        return resourcesProvider.getString(res)
    }

}
