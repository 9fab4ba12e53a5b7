/*
 * Defines the delimiters offered in the barcode template settings. Each one has a stored integer
 * code, the literal separator string and a localized title from the ResourcesProvider. The enum is
 * Serializable so its constants can go wherever Java serialization is required, and getByValue
 * turns a stored code back into a constant.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import java.io.Serializable

enum class Delimiter(val value: Int, val delimiter: String) : Serializable {
    LINE_BREAK(1, "\n"),  // newline character
    SPACE(2, " "),  // space character
    DOT(3, "."),  // period character
    COMMA(4, ","),  // comma character
    /**
     * SEMICOLON has code 0 although it is declared fifth, and it is also the fallback in
     * getByValue, so the codes are not ordinals.
     */
    SEMICOLON(0, ";"),  // semicolon character
    HYPHEN(5, "-"),  // hyphen character
    UNDERSCORE(6, "_"),  // underscore character
    SLASH(7, "/"),  // slash character
    ASTERISK(8, "*"),  // asterisk character
    HASH(9, "#"),  // hash character
    AMPERSAND(10, "&"),  // ampersand character
    /**
     * Vertical bar character, which has the highest code, 11.
     */
    VERTICAL_LINE(11, "|");

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                SEMICOLON -> R.string.title_settings_barcode_template_delimiter_semicolon
                LINE_BREAK -> R.string.title_settings_barcode_template_delimiter_line_break
                DOT -> R.string.title_settings_barcode_template_delimiter_dot
                SPACE -> R.string.title_settings_barcode_template_delimiter_space
                UNDERSCORE -> R.string.title_settings_barcode_template_delimiter_underscore
                HYPHEN -> R.string.title_settings_barcode_template_delimiter_hyphen
                ASTERISK -> R.string.title_settings_barcode_template_delimiter_asterisk
                COMMA -> R.string.title_settings_barcode_template_delimiter_comma
                SLASH -> R.string.title_settings_barcode_template_delimiter_slash
                HASH -> R.string.title_settings_barcode_template_delimiter_hash
                AMPERSAND -> R.string.title_settings_barcode_template_delimiter_ampersand
                VERTICAL_LINE -> R.string.title_settings_barcode_template_delimiter_vertical_line
            }
        )
    }

    companion object {
        /**
         * Falls back to SEMICOLON for unknown codes instead of failing. For example,
         * getByValue(12) and getByValue(-1) both return SEMICOLON, whose delimiter is ";".
         */
        fun getByValue(value: Int): Delimiter {
            return values().firstOrNull { it.value == value } ?: SEMICOLON
        }
    }
}
