package com.galnodex.datamobilex.common.enums

/**
 * Источник проверки КИ.
 * @property id Идентификатор.
 *
 * @constructor Создает перечисление источника проверки КИ.
 */
enum class MarkingCheckKiSource(val id: Int) {
    NOT_USE(0),
    WITH_TOKEN(1);

    companion object {
        /**
         * Returns null for ids other than 0 and 1, so the caller picks the fallback.
         */
        fun getById(id: Int): MarkingCheckKiSource? {
            return values().find { it.id == id }
        }
    }
}
