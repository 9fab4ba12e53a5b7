/*
 * Checks a digit count for grams against the template's quantity segment: the count must be
 * non-negative and no longer than that segment's width.
 */
package com.galnodex.datamobilex.data.validator

import com.galnodex.datamobilex.common.obj.BarcodeTemplate

class GrammDigitsValueValidator(
    private val lengthMoreThenQtyRange: String,
    private val barcodeTemplate: BarcodeTemplate,
    private val valueCannotBeEmpty: String,
    private val qtySegmentCannotBeEmpty: String
) : Validator<Int>(
    messageOnFail = lengthMoreThenQtyRange
) {
    override fun validate(value: Int): ValidateResult {
        return if (value != null && value >= 0) {
            val qtySegment = barcodeTemplate.qtySegment
            if (qtySegment != null) {
                // Segment bounds are inclusive, so start 7 and end 11 give width 5; 5 passes and 6
                // fails.
                return if (value > qtySegment.end - qtySegment.start + 1) {
                    ValidateResult(ValidateResultState.ERROR, lengthMoreThenQtyRange)
                } else {
                    ValidateResult(ValidateResultState.SUCCESS)
                }
            }
            // Reached only when the template has no quantity segment; a count of zero also fails
            // here.
            ValidateResult(ValidateResultState.ERROR, qtySegmentCannotBeEmpty)
        } else {
            ValidateResult(ValidateResultState.ERROR, valueCannotBeEmpty)
        }
    }
}
