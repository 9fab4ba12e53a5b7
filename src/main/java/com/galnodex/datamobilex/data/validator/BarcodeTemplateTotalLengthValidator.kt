/*
 * Checks a proposed total barcode length against the template it must hold. The length must be
 * positive, must cover the start and end of every segment, and must be at least as long as the
 * prefix.
 */
package com.galnodex.datamobilex.data.validator

import com.galnodex.datamobilex.common.obj.BarcodeTemplate

class BarcodeTemplateTotalLengthValidator(
    private val totalLengthLessRange: String,
    private val totalLengthLessPrefix: String,
    private val valueCannotBeEmpty: String,
    private val barcodeTemplate: BarcodeTemplate
) : Validator<Int>(
    messageOnFail = totalLengthLessRange
) {
    override fun validate(value: Int): ValidateResult {
        return if (value != null && value > 0) {
            // The first segment reaching past value returns the range error at once, before the
            // prefix is checked; a segment ending exactly at value passes.
            barcodeTemplate.getAllSegments().forEach {
                if (it.start > value || it.end > value) {
                    return@validate ValidateResult(ValidateResultState.ERROR, totalLengthLessRange)
                }
            }
            if (barcodeTemplate.prefix.length > value) {
                ValidateResult(ValidateResultState.ERROR, totalLengthLessPrefix)
            } else {
                ValidateResult(ValidateResultState.SUCCESS)
            }
        } else {
            ValidateResult(ValidateResultState.ERROR, valueCannotBeEmpty)
        }
    }
}
