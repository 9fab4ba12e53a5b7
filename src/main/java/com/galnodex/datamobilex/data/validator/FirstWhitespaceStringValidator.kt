/*
 * Passes only strings that start with a non-whitespace character; empty strings fail.
 */
package com.galnodex.datamobilex.data.validator

class FirstWhitespaceStringValidator(messageOnFail: String) : Validator<String>(messageOnFail) {
    override fun validate(value: String): ValidateResult {
        // '.' does not match line breaks, so "a\nb" fails too.
        val isChecked = if (value != null) {
            "^\\S.*".toRegex().matches(value)
        } else false

        return prepareResult(isChecked)
    }
}
