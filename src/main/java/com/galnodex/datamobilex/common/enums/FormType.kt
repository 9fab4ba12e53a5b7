/*
 * Form parts keyed by integer; getByValue returns BODY for unknown values.
 */
package com.galnodex.datamobilex.common.enums

enum class FormType(val value: Int) {
    BODY(value = 0),// Тело
    HEADER(value = 1); // Шапка

    companion object {
        fun getByValue(value: Int) = values().firstOrNull { it.value == value } ?: BODY
    }

}
