/*
 * Checks a date mask in two stages: a length check against the inclusive span of snSegment,
 * failing with wrongLengthMessage, then a symbol check allowing only d, m, y in either case,
 * colon, hyphen, dot, slash or backslash.
 */
package com.galnodex.datamobilex.data.validator

import com.galnodex.datamobilex.common.obj.BarcodeSegment

class MaskValidator(
    private val snSegment: BarcodeSegment?,
    wrongSymbolsMessage: String,
    private val wrongLengthMessage: String,
    private val needCheckMaskLength: Boolean = true
): Validator<String?>(wrongSymbolsMessage)
{

    override fun validate(value: String?): ValidateResult {
        // Skipped only when length checking is off and no segment exists; start 3, end 10 demands
        // exactly 8 characters.
        if(needCheckMaskLength || snSegment != null)
            if(
                snSegment == null ||
                value == null ||
                snSegment.end - snSegment.start + 1 != value.length
            )
                return ValidateResult(ValidateResultState.ERROR, wrongLengthMessage)

        return prepareResult(
            isValid = value != null && "[dDmMyY:\\-.\\\\/]*".toRegex().matches(value)
        )
    }
}
