package com.galnodex.datamobilex.common.enums

/**
 * Цель настройки сортировки/фильтрации строк документа.
 * value хранится в поле sort_target_type таблицы фильтров (по умолчанию 0 - товары).
 */
enum class SortTargetFields(val value: Int) {
    ARTS(0),
    CELLS(1),
    TARE(2)
}
