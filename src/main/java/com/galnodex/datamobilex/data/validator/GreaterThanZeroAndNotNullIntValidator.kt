package com.galnodex.datamobilex.data.validator

/**
 * Passes only integers strictly above zero; zero and negatives fail.
 */
class GreaterThanZeroAndNotNullIntValidator(messageOnFail: String) : Validator<Int>(messageOnFail) {
    override fun validate(value: Int): ValidateResult {
        return prepareResult(value != null && value > 0)
    }
}
