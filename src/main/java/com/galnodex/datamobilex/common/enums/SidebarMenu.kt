/*
 * Pairs each sidebar menu entry with its MenuCategory, which is fixed as the constructor argument
 * of each entry.
 */
package com.galnodex.datamobilex.common.enums

/**
 * Пункты меню справочников и операций.
 */
enum class SidebarMenu(val category: MenuCategory) {
    /**
     * The six directory entries come first; the nine from LOAD on are operations.
     */
    TEMPLATES(MenuCategory.DIRS),
    CELLS(MenuCategory.DIRS),
    WAREHOUSES(MenuCategory.DIRS),
    ARTS(MenuCategory.DIRS),
    CLIENTS(MenuCategory.DIRS),
    UNITS(MenuCategory.DIRS),
    LOAD(MenuCategory.OPERATIONS),
    FAST_ACCESS(MenuCategory.OPERATIONS),
    CHECK_MARK(MenuCategory.OPERATIONS),
    PRINT(MenuCategory.OPERATIONS),
    SCANNER(MenuCategory.OPERATIONS),
    LICS(MenuCategory.OPERATIONS),
    RFID_SEARCH(MenuCategory.OPERATIONS),
    CHECK_KI(MenuCategory.OPERATIONS),
    UNLOAD_SYSTEM_DATA(MenuCategory.OPERATIONS)
}
