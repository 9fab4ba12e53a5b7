/*
 * Passes only strictly positive Ints; zero or a negative gives ERROR with the fail message.
 */
package com.galnodex.datamobilex.data.validator

class GreaterThanZeroIntValidator(messageOnFail: String): Validator<Int>(messageOnFail) {
    override fun validate(value: Int): ValidateResult {
        return prepareResult(
            isValid = value > 0
        )
    }
}
