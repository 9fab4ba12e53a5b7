/*
 * Checks that a BigDecimal has at most countDecimal fractional digits, judged on its toString
 * text.
 */
package com.galnodex.datamobilex.data.validator

import java.math.BigDecimal

class MoreCountDecimalThanNeedValidator(
    messageOnFail: String,
    val countDecimal:Int
) : Validator<BigDecimal>(messageOnFail) {

    override fun validate(value: BigDecimal): ValidateResult {
        // A whole value with countDecimal 0 passes directly; otherwise the regex decides, so 1.50
        // fails for countDecimal 1 because trailing scale digits count.
        val isValid = if (countDecimal == 0 && value.remainder(BigDecimal.ONE).compareTo(BigDecimal(0.0.toString())) == 0) {
            true
        } else {
            val numberRegex = "[-]?(\\d+|\\d+[.,]\\d{0,$countDecimal}|[.,]\\d{0,$countDecimal}|\\d+[.,]|[.,])?".toRegex()
            numberRegex.matches(value.toString())
        }

        return prepareResult(
            isValid
        )
    }
}
