package com.galnodex.datamobilex.common.enums

/**
 * Действие с коробом ЕГАИС после его закрытия: начать новый или выйти.
 */
enum class TypeOperationWithEgaisBox {
    GENERATE_NEW,
    EXIT
}
