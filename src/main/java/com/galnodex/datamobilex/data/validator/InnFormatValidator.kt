/*
 * Accepts null or blank text, otherwise only a whole string of 10 to 12 digits; 9 or 13 digits
 * fail.
 */
package com.galnodex.datamobilex.data.validator

class InnFormatValidator(messageOnFail: String): Validator<String?>(messageOnFail) {
    override fun validate(value: String?): ValidateResult {
        return prepareResult(
            isValid = value.isNullOrBlank() || "^\\d{10,12}\$".toRegex().matches(value.orEmpty())
        )
    }
}
