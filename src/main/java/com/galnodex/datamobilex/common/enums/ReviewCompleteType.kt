package com.galnodex.datamobilex.common.enums

/**
 * Стратегия завершения проверки
 */
enum class ReviewCompleteType(val id: Int) {

    /**
     * Завершить с отметкой Проверено
     */
    PASSED(0),

    /**
     * Завершить с отметкой Отложено
     */
    POSTPONED(1),

    /**
     * Завершить с отметкой Отказ
     */
    REFUSED(2)
}
