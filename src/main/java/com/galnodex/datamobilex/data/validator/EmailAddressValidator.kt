package com.galnodex.datamobilex.data.validator

import android.util.Patterns

/**
 * The whole string must be an e-mail address (Android's address pattern); emptiness is left to
 * EmptyStringValidator beside it.
 */
class EmailAddressValidator(messageOnFail: String) : Validator<String>(messageOnFail) {
    override fun validate(value: String): ValidateResult {
        return prepareResult(Patterns.EMAIL_ADDRESS.matcher(value).matches())
    }
}
