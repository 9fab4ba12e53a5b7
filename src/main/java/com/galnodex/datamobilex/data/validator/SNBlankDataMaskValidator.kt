/*
 * Fails on null, empty or whitespace-only text and passes anything with a visible character.
 */
package com.galnodex.datamobilex.data.validator

class SNBlankDataMaskValidator(errorMessage: String): Validator<String?>(errorMessage) {

    override fun validate(value: String?): ValidateResult {
        return prepareResult(
            isValid =  value != null && !value.isBlank()
        )
    }
}
