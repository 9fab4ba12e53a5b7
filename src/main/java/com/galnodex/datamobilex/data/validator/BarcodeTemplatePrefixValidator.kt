/*
 * Rejects a barcode-template prefix longer than the template's total length; when no total length
 * is set, any prefix passes.
 */
package com.galnodex.datamobilex.data.validator

class BarcodeTemplatePrefixValidator(
    private val prefixLengthGreaterTotalLength: String,
    private val totalLength: Int?
) : Validator<String>(
    messageOnFail = prefixLengthGreaterTotalLength
) {
    override fun validate(value: String): ValidateResult {
        // Equal lengths pass: with totalLength 2, prefix "12" succeeds and "123" fails.
        return if (totalLength != null && value != null && totalLength < value.length) {
            ValidateResult(ValidateResultState.ERROR, prefixLengthGreaterTotalLength)
        } else {
            ValidateResult(ValidateResultState.SUCCESS)
        }
    }
}
