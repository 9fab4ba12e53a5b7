package com.galnodex.datamobilex.common.enums

/**
 * Подтип элемента блока рабочего стола: новые или завершенные документы.
 */
enum class DashboardBlockSubtype {
    NEW,
    COMPLETED
}
