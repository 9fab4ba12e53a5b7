/*
 * Maps the codes "+" and "-" to SAVE and DELETE, and fromCode returns null for any other string.
 */
package com.galnodex.datamobilex.common.enums

enum class ExchangeItemType(val code: String) {
    SAVE("+"),
    DELETE("-");

    companion object {
        fun fromCode(code: String): ExchangeItemType? {
            return values().find { it.code == code }
        }
    }
}
