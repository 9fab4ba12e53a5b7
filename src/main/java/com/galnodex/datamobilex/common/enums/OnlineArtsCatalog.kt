package com.galnodex.datamobilex.common.enums

/**
 * Выбор онлайн каталога артикулов
 * @property id Идентификатор.
 *
 * @constructor Создает перечисление выбора онлайн каталога артикулов.
 */
enum class OnlineArtsCatalog(val id: Int) {
    NOT_USE(0),
    RATE_AND_GOODS(1),
    NATIONAL_CATALOG(2);

    companion object {
        /**
         * Returns null for ids outside 0..2, so an unknown stored id needs a fallback.
         */
        fun getById(id: Int): OnlineArtsCatalog? {
            return values().find { it.id == id }
        }
    }
}
