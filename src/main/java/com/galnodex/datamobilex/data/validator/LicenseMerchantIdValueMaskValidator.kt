/*
 * Passes only a non-null string of exactly ten digits; null, letters or any other length fail.
 */
package com.galnodex.datamobilex.data.validator

class LicenseMerchantIdValueMaskValidator(errorMessage: String): Validator<String?>(errorMessage) {

    override fun validate(value: String?): ValidateResult {
        return prepareResult(
            isValid =  value != null && "\\d{10}".toRegex().matches(value)
        )
    }
}
