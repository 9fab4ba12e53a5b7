/*
 * Maps the one-character codes "+" and "-" to loading with or without clearing.
 */
package com.galnodex.datamobilex.common.enums

enum class ExchangeFileType(val code: String) {
    LOAD_WITHOUT_CLEAR("+"),
    LOAD_WITH_CLEAR("-");

    companion object {
        /**
         * Any other string, even one with padding, yields null.
         */
        fun fromCode(code: String): ExchangeFileType? {
            return entries.find { it.code == code }
        }
    }
}
