package com.galnodex.datamobilex.common.enums

/**
 * Источник серийных номеров.
 * @property id Идентификатор.
 *
 * @constructor Создает перечисление источника серийных номеров.
 */
enum class MarkingSnSource(val id: Int) {
    DEFAULT(0),
    KM(1),
    CRPT(2);

    companion object {
        /**
         * Returns null for ids outside 0..2 instead of throwing.
         */
        fun getById(id: Int): MarkingSnSource? {
            return values().find { it.id == id }
        }
    }
}
