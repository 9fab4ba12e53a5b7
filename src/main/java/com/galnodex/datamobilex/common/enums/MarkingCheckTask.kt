package com.galnodex.datamobilex.common.enums

/**
 * Задача проверки Ки
 * @property value Значение задачи.
 *
 * @constructor Создает перечисление задачи проверки Ки.
 */
enum class MarkingCheckTask(val value: Int) {
    BARCODE(0),
    EAN(1);

    companion object {
        /**
         * first throws NoSuchElementException for any id other than 0 or 1.
         */
        fun getById(id: Int): MarkingCheckTask {
            return values().first { it.value == id }
        }
    }
}
