/*
 * Requires exactly four groups of three digits joined by hyphens, such as 123-456-789-012, across
 * the whole string.
 */
package com.galnodex.datamobilex.data.validator

class LicenseCertificateValueMaskValidator(errorMessage: String): Validator<String>(errorMessage) {

    override fun validate(value: String): ValidateResult {
        return prepareResult(
            isValid =  "\\d{3}[-]\\d{3}[-]\\d{3}[-]\\d{3}".toRegex().matches(value)
        )
    }
}
