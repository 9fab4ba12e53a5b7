/*
 * Fails only when the Float equals zero; null and every nonzero value pass.
 */
package com.galnodex.datamobilex.data.validator

class ValueNotEqualsZeroFloatValidator(messageOnFail: String) : Validator<Float?>(messageOnFail) {

    override fun validate(value: Float?): ValidateResult {
        return prepareResult(
            isValid = value != 0f
        )
    }
}
