/*
 * Accepts null or blank input, otherwise only a run of one to five digits, such as 8080.
 */
package com.galnodex.datamobilex.data.validator

class NetworkPortValidator(messageOnFail: String): Validator<String?>(messageOnFail) {
    override fun validate(value: String?): ValidateResult {
        return prepareResult(
            isValid = value.isNullOrBlank() || "\\d{1,5}".toRegex().matches(value)
        )
    }
}
