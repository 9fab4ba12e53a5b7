package com.galnodex.datamobilex.common.enums

/**
 * @property ALLOW - Разрешено
 * @property ASK - Спрашивать
 * @property DENY - Запрещено
 */
enum class CheckOwnerKm(val value: Int) {
    ALLOW(0), // Разрешено
    ASK(1), // Спрашивать
    DENY(2); // Запрещено

    companion object {
        /**
         * Any value other than 0, 1 or 2 falls back to ALLOW.
         */
        fun getById(value: Int) = values().find { it.value == value } ?: ALLOW
    }
}
