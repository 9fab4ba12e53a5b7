package com.galnodex.datamobilex.common.enums

/**
 * Действие при встрече нового артикула
 * @property value Значение действия.
 *
 * @constructor Создает перечисление действия при встрече нового артикула.
 */
enum class OnNewArt(val value: Int) {
    ALLOW(0),
    QUESTION(1),
    NOT_ALLOW(2);

    companion object {
        /**
         * Matches on value, and first throws NoSuchElementException for anything outside 0..2.
         */
        fun getById(id: Int): OnNewArt {
            return values().first { it.value == id }
        }
    }
}
