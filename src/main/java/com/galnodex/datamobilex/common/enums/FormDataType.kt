/*
 * Maps Int codes 0 to 4 to form data types, and getByCode returns null for any other code.
 */
package com.galnodex.datamobilex.common.enums

enum class FormDataType(val code: Int) {
    TEXT(0),
    NUMBER(1),
    DATE(2),
    BOOK(3),
    BOOLEAN(4);

    companion object {
        fun getByCode(code: Int) = values().find { it.code == code }
    }
}
