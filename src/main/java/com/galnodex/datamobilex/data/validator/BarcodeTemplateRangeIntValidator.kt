/*
 * Checks the start and end of a range segment in a barcode template in a fixed order: presence
 * first, then positivity, then ordering, then fit within the total length. Each failure carries an
 * error type that tells the caller whether the start field, the end field or both are at fault.
 */
package com.galnodex.datamobilex.data.validator

/**
 * Валидатор для проверки поля сегмента типа диапазон.
 */
class BarcodeTemplateRangeIntValidator(
    val totalLength: Int?,
    val rangeValueGreaterBarcodeLength: String,
    val endMustBeGreaterThenStart: String,
    val valueCannotBeEmpty: String,
    val valueGreaterZero: String
) : Validator<Pair<Int?, Int?>>(
    messageOnFail = endMustBeGreaterThenStart
) {

    /**
     * CommonError covers both sides or the relation between them; StartValueError and
     * EndValueError point at one field.
     */
    sealed class ErrorType : ValidateErrorType() {
        object CommonError : ErrorType()
        object StartValueError : ErrorType()
        object EndValueError : ErrorType()
    }

    override fun validate(value: Pair<Int?, Int?>): ValidateResult {
        val errorType: ErrorType?
        val message: String
        val state: ValidateResultState
        val start = value.first
        val end = value.second

        // The first matching branch wins, and the null checks come before the comparisons so later
        // branches work on non-null values; for example, (null, 0) reports an empty start, not a
        // non-positive end.
        when {
            start == null && end == null -> {
                message = valueCannotBeEmpty
                errorType = ErrorType.CommonError
                state = ValidateResultState.ERROR
            }

            start == null -> {
                errorType = ErrorType.StartValueError
                message = valueCannotBeEmpty
                state = ValidateResultState.ERROR
            }

            end == null -> {
                errorType = ErrorType.EndValueError
                message = valueCannotBeEmpty
                state = ValidateResultState.ERROR
            }

            start <= 0 && end <= 0 -> {
                message = valueGreaterZero
                errorType = ErrorType.CommonError
                state = ValidateResultState.ERROR
            }

            start <= 0 -> {
                message = valueGreaterZero
                errorType = ErrorType.StartValueError
                state = ValidateResultState.ERROR
            }

            end <= 0 -> {
                message = valueGreaterZero
                errorType = ErrorType.EndValueError
                state = ValidateResultState.ERROR
            }

            // Equal values pass this check, so (3, 3) is a one-position range.
            start > end -> {
                message = endMustBeGreaterThenStart
                errorType = ErrorType.CommonError
                state = ValidateResultState.ERROR
            }

            // This is the only early return; with totalLength 10, (2, 10) succeeds and (2, 11)
            // falls to else.
            totalLength == null || totalLength >= start && totalLength >= end -> {
                return ValidateResult(ValidateResultState.SUCCESS)
            }

            else -> {
                // Start cannot exceed end at this point, so the end is always the value past the
                // length, and the end field is flagged.
                message = rangeValueGreaterBarcodeLength
                errorType = ErrorType.EndValueError
                state = ValidateResultState.ERROR
            }
        }

        return ValidateResult(
            state = state,
            error = message,
            errorType = errorType
        )
    }
}
