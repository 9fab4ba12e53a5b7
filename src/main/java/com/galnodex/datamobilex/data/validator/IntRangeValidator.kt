/*
 * Passes a non-null Int inside the given inclusive IntRange; null always fails, and 10 passes for
 * 1..10.
 */
package com.galnodex.datamobilex.data.validator

import kotlin.ranges.IntRange

class IntRangeValidator(
    messageOnFail: String,
    private val range: IntRange
): Validator<Int?>(messageOnFail) {
    override fun validate(value: Int?): ValidateResult{
        return prepareResult(
            isValid = value != null && range.contains(value)
        )
    }
}
