package com.galnodex.datamobilex.common.enums

/**
 * Режим ввода кол-ва
 */
enum class QtyInputMode(val value: Int) {
    /**
     * Как на шаблоне
     */
    AS_IN_TEMPLATE(0),

    /**
     * Запретить ручное корректирование
     */
    PROHIBIT_MANUAL_INPUT(1),

    /**
     * Разрешить ручное корректирование
     */
    ALLOW_MANUAL_INPUT(2);

    companion object {
        /**
         * Получает режим по значению.
         * @param value Значение режима.
         * @return [QtyInputMode] с соответствующим значением или [AS_IN_TEMPLATE] по умолчанию.
         */
        fun getByValue(value: Int): QtyInputMode {
            // Only the values 0, 1 and 2 match; anything else, e.g. 5 or -1, yields
            // AS_IN_TEMPLATE.
            return entries.find { it.value == value } ?: AS_IN_TEMPLATE
        }
    }
}
