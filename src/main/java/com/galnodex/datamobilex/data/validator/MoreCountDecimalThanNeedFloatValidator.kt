/*
 * Checks that a nullable Float carries no more fractional digits than countDecimal allows.
 */
package com.galnodex.datamobilex.data.validator

import java.math.BigDecimal

class MoreCountDecimalThanNeedFloatValidator(
    messageOnFail: String,
    val countDecimal:Int
) : Validator<Float?>(messageOnFail) {

    override fun validate(value: Float?): ValidateResult {
        // For countDecimal 0, the float's text becomes a BigDecimal and its remainder by one must
        // be zero: 2.0 passes, 2.5 fails.
        val isValid = if (countDecimal == 0 && value != null) {
            val valueBigDecimal = BigDecimal(value.toString())
            val hasFractionalDigits: Boolean = valueBigDecimal.remainder(BigDecimal.ONE).compareTo(BigDecimal(0.0.toString())) == 0
            hasFractionalDigits
        } else {
            // Matched against toString text: for countDecimal 2, 1.25 passes and 1.255 fails; a
            // null value yields the text null, which fails.
            val numberRegex = "[-]?(\\d+|\\d+[.,]\\d{0,$countDecimal}|[.,]\\d{0,$countDecimal}|\\d+[.,]|[.,])?".toRegex()
            numberRegex.matches(value.toString())
        }

        return prepareResult(
            isValid
        )
    }
}
