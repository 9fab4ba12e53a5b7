/*
 * Passes only a non-null string of exactly four digits, so null, three or five digits fail.
 */
package com.galnodex.datamobilex.data.validator

class LicensePinValueMaskValidator(errorMessage: String): Validator<String?>(errorMessage) {

    override fun validate(value: String?): ValidateResult {
        return prepareResult(
            isValid =  value != null && "\\d{4}".toRegex().matches(value)
        )
    }
}
