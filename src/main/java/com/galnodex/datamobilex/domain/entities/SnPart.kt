package com.galnodex.datamobilex.domain.entities

/**
 * Часть серийного номера заданного типа.
 * Поле [enteredSn] хранит введённое значение.
 */
data class SnPart(
    val snTypeId: String,
    val snType: SnTypeEntity,
    var enteredSn: String = ""
) : BaseEntity()
