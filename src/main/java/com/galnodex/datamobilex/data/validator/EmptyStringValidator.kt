package com.galnodex.datamobilex.data.validator

/**
 * Passes any non-empty string, even whitespace-only; only the empty string fails.
 */
class EmptyStringValidator(messageOnFail: String) : Validator<String>(messageOnFail) {
    override fun validate(value: String): ValidateResult {
        return prepareResult(value != null && value.isNotEmpty())
    }
}
