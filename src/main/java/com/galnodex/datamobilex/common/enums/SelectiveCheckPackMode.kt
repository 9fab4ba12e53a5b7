package com.galnodex.datamobilex.common.enums

/**
 * Режим выборочной проверки
 */
enum class SelectiveCheckPackMode(val id: Int) {

    /**
     * Без выборочной проверки
     */
    NOT_CHECK(0),

    /**
     * Разрешить только отметку выборочной проверки упаковки
     */
    MARK(1),

    /**
     * Разрешить внесение данных выборочной проверки
     */
    WRITE(2);

    companion object {
        fun getByCode(code: Int): SelectiveCheckPackMode? {
            // Returns null for unknown codes, so callers must choose their own default.
            return entries.firstOrNull { it.id == code }
        }
    }
}
