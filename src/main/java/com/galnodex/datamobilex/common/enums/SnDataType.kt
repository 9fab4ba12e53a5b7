/*
 * Serial number data types with a display name; getById falls back to UNKNOWN for any unmatched
 * value, so 0 and 7 both give UNKNOWN.
 */
package com.galnodex.datamobilex.common.enums

enum class SnDataType(val value: Int, val typeName: String) {
    UNKNOWN(0, "Неизвестно"),
    DATE(1, "Дата"),
    STRING(2, "Строка");

    companion object {
        fun getById(value: Int): SnDataType {
            return SnDataType.entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
