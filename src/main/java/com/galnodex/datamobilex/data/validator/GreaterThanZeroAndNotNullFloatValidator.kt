package com.galnodex.datamobilex.data.validator

/**
 * Passes only floats strictly above zero; zero, negatives and NaN fail the comparison.
 */
class GreaterThanZeroAndNotNullFloatValidator(messageOnFail: String) : Validator<Float>(messageOnFail) {
    override fun validate(value: Float): ValidateResult {
        return prepareResult(value != null && value > 0)
    }
}
