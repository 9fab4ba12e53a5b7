package com.galnodex.datamobilex.common.enums

/**
 * Кодировка файлов обмена. code - имя кодировки (charset).
 */
enum class Encoding(val code: String) {
    WINDOWS_1251("Windows-1251"),
    UTF_8("UTF-8");

    /** Название кодировки для отображения */
    fun stringValue(): String = code

    companion object {
        /**
         * Throws NoSuchElementException for an unknown code.
         */
        fun getByCode(code: String): Encoding = entries.first { it.code == code }

        fun from(index: Int): Encoding = entries[index]
    }
}
