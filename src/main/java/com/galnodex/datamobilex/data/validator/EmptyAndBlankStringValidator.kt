/*
 * Passes only strings with at least one non-whitespace character; empty and whitespace-only input
 * fail.
 */
package com.galnodex.datamobilex.data.validator

class EmptyAndBlankStringValidator(messageOnFail: String) : Validator<String>(messageOnFail) {
    override fun validate(value: String): ValidateResult {
        return prepareResult(value != null && value.isNotEmpty() && value.isNotBlank())
    }
}
