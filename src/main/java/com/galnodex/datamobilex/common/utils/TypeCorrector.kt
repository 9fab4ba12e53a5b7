/*
 * Used as whole-string matches, every entry except INT_POSITIVE accepts the empty string. The
 * float entries also accept either decimal separator and unfinished input such as "5," or ".".
 */
package com.galnodex.datamobilex.common.utils

enum class TypeCorrector(
    val regex: Regex
) {
    INT_POSITIVE(Regex("^[1-9][0-9]*$")),
    INT_POSITIVE_OR_ZERO(Regex("(\\d+)?")),
    INT_ALL_VALUES(Regex("[-]?(\\d+)?")),
    FLOAT_POSITIVE(Regex("(\\d+|\\d+[.,]\\d+|[.,]\\d+|\\d+[.,]|[.,])?")),
    FLOAT_ALL_VALUES(Regex("[-]?(\\d+|\\d+[.,]\\d+|[.,]\\d+|\\d+[.,]|[.,])?")),
}
