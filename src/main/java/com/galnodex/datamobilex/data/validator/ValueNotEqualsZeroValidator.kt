/*
 * Fails for a zero BigDecimal of any scale, since compareTo ignores scale: 0.00 fails like 0.
 */
package com.galnodex.datamobilex.data.validator

import java.math.BigDecimal

class ValueNotEqualsZeroValidator(messageOnFail: String) : Validator<BigDecimal>(messageOnFail) {

    override fun validate(value: BigDecimal): ValidateResult {
        return prepareResult(
            isValid = value.compareTo(BigDecimal.ZERO) != 0
        )
    }
}
