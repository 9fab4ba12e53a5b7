package com.galnodex.datamobilex.common.enums

/**
 * Класс-тип Перечисления TypeFastAccess.
 *
 * Перечисление TypeFastAccess определяет тип быстрого доступа.
 */
enum class TypeFastAccess(val id: Int) {
    /**
     * Ids are fixed per constant, so declaration order can change without changing these numbers.
     */
    ART_IN_DOC(0),
    DOC(1),
    CUSTOM(2),
    TYPICAL(3)
}
