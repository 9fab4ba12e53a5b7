package com.galnodex.datamobilex.common.enums

/**
 * @property ALLOW - Разрешить
 * @property ASK - Спрашивать
 * @property DENY - Запретить
 */
enum class CheckStatusKm(val value: Int) {
    ALLOW(0),
    ASK(1),
    DENY(2);

    companion object {
        /**
         * Values outside 0..2 resolve to ALLOW, the permissive option.
         */
        fun getById(value: Int) = values().find { it.value == value } ?: ALLOW
    }
}
