package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep

/**
 * Enum класс для получения списка возможных действий для превышения лимита.
 * Ignore - ничего не делаем/игнорировать, WithQuestion - перед отправкой требуем подтверждение,
 * NotAllow - отправка запрещена.
 */
@Keep
enum class LimitExceedAction(val value: Int) {
    IGNORE(0), WITH_QUESTION(1), NOT_ALLOW(2);

    companion object {
        /**
         * Unlike the nullable lookups in the other enums, this throws NoSuchElementException for
         * an id outside 0..2.
         */
        fun getById(id: Int): LimitExceedAction {
            return values().first { x -> x.value == id }
        }
    }
}
