package com.galnodex.datamobilex.data.validator

class ExchangePublicationNameValidator(messageOnFail: String) : Validator<String>(messageOnFail) {
    override fun validate(value: String): ValidateResult {
        // Blank names pass; other names may contain only ASCII letters, digits and the listed
        // punctuation characters.
        return prepareResult(value.isNullOrBlank() || "[a-zA-Z0-9;@=\\-!'(),_]*".toRegex().matches(value))
    }
}
