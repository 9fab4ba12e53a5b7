package com.galnodex.datamobilex.common.enums

/**
 * Категория пункта меню: справочники или операции.
 */
enum class MenuCategory {
    DIRS,
    OPERATIONS
}
