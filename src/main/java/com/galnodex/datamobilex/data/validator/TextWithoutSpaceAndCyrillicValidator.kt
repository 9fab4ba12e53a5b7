/*
 * Passes null or blank text, otherwise fails if any whitespace or Cyrillic letter appears
 * anywhere.
 */
package com.galnodex.datamobilex.data.validator

class TextWithoutSpaceAndCyrillicValidator(messageOnFail: String): Validator<String?>(messageOnFail) {
    override fun validate(value: String?): ValidateResult {
        return prepareResult(
            isValid = value.isNullOrBlank() || !"[\\sА-яЁё]+".toRegex().containsMatchIn(value)
        )
    }
}
