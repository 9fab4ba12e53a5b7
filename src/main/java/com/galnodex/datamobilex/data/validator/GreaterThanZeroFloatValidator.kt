/*
 * Passes only floats strictly above zero; zero, negatives and NaN fail.
 */
package com.galnodex.datamobilex.data.validator

class GreaterThanZeroFloatValidator(messageOnFail: String) : Validator<Float>(messageOnFail) {

    override fun validate(value: Float): ValidateResult {
        return prepareResult(value > 0)
    }
}
