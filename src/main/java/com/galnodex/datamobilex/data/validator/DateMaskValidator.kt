package com.galnodex.datamobilex.data.validator

import java.util.Calendar
import java.util.Locale

/**
 * This validator works in parallel with the text mask.
 * This validator is for deep (semantical error) check for date, for example 9999-19-45.
 */
class DateMaskValidator(
    private val mask: String,
    private val wrongLengthErrorMessage: String,
    private val wrongYearFormatErrorMessage: String,
    private val wrongMonthFormatErrorMessage: String,
    private val tooSmallMonthErrorMessage: String,
    private val tooBigMonthErrorMessage: String,
    private val wrongDayFormatErrorMessage: String,
    private val tooSmallDateErrorMessage: String,
    private val tooBigDateErrorMessageFormatted: String
) : Validator<String>() {

    private val successResult = ValidateResult(ValidateResultState.SUCCESS, null, null)

    /**
     * Validate mask. Tries read substring from yyyy, mm, dd indexes and parse to numbers.
     * On fail try repair date but return warning.
     **/
    override fun validate(value: String): ValidateResult {
        val cleanMask = mask.lowercase(Locale.getDefault())
        // An empty value skips this check. Each part then hits IndexOutOfBounds and returns
        // success, so empty input passes.
        if (value.isNotEmpty() && value.length != cleanMask.length) {
            return warningResult(wrongLengthErrorMessage)
        }

        // One calendar, starting at the current date, is shared by all three steps. Year and month
        // must be set before the day, so the month length is right: February 2024 allows 29 days,
        // 2023 allows 28.
        val calendar = Calendar.getInstance()

        val yearResult = validateYear(calendar, cleanMask, value)
        val monthResult = validateMonth(calendar, cleanMask, value)
        val dayResult = validateDay(calendar, cleanMask, value)

        // All three parts always run, and the first failure in year, month, day order is reported.
        return when {
            !yearResult.state.isSuccess -> yearResult
            !monthResult.state.isSuccess -> monthResult
            !dayResult.state.isSuccess -> dayResult
            else -> successResult
        }
    }

    private fun warningResult(message: String): ValidateResult {
        return ValidateResult(ValidateResultState.WARNING, message, null)
    }

    private fun validateYear(
        calendar: Calendar,
        cleanMask: String,
        value: String
    ): ValidateResult {
        var yearPattern = "yyyy"
        // "yyyy" is looked up before "yy" because "yy" also matches inside "yyyy".
        var yearStart = cleanMask.indexOf(yearPattern)

        // Try find yy
        if (yearStart == -1) {
            yearPattern = "yy"
            yearStart = cleanMask.indexOf(yearPattern)
        }

        // Skip if year pattern not find.
        if (yearStart == -1) {
            return successResult
        }

        val yearLiteral = try {
            value.substring(yearStart, yearStart + yearPattern.length)
        } catch (e: IndexOutOfBoundsException) {
            // We don't need to check the string for the correct length here.
            return successResult
        }
        // Two-digit years are read as 20xx, so "24" becomes 2024.
        var year = if (yearPattern == "yy") {
            "20${yearLiteral}"
        } else {
            yearLiteral
        }.toIntOrNull() ?: return warningResult(wrongYearFormatErrorMessage)

        calendar.set(Calendar.YEAR, year)
        return successResult
    }

    private fun validateMonth(
        calendar: Calendar,
        cleanMask: String,
        value: String
    ): ValidateResult {
        val monthPattern = "mm"
        val monthStart = cleanMask.indexOf(monthPattern)

        // Skip if month pattern not find.
        if (monthStart == -1) {
            return successResult
        }

        val monthLiteral = try {
            value.substring(monthStart, monthStart + monthPattern.length)
        } catch (e: IndexOutOfBoundsException) {
            // We don't need to check the string for the correct length here.
            return successResult
        }

        val month = monthLiteral.toIntOrNull()
            ?: return warningResult(wrongMonthFormatErrorMessage)
        if (month < 1) return warningResult(tooSmallMonthErrorMessage)
        if (month > 12) return warningResult(tooBigMonthErrorMessage)

        // Day 1 is set first so a large current day cannot roll the month forward; with lenient
        // Calendar, 31 in April becomes May 1.
        calendar.set(Calendar.DATE, 1)
        calendar.set(Calendar.MONTH, month - 1)
        return successResult
    }

    private fun validateDay(
        calendar: Calendar,
        cleanMask: String,
        value: String
    ): ValidateResult {
        val dayPattern = "dd"
        val dayStart = cleanMask.indexOf(dayPattern)

        // Skip if day pattern not find.
        if (dayStart == -1) return successResult

        val dateLiteral = try {
            value.substring(dayStart, dayStart + dayPattern.length)
        } catch (e: IndexOutOfBoundsException) {
            // We don't need to check the string for the correct length here.
            return successResult
        }

        var date = dateLiteral.toIntOrNull() ?: return warningResult(wrongDayFormatErrorMessage)

        if (date < 1) return warningResult(tooSmallDateErrorMessage)
        // Without a month in the mask, this is the length of the calendar's current month.
        val maxDateOfCurrentSettings = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // A day past the month end clamps the calendar and reports the maximum, so day 31 in April
        // reports 30.
        if (date > maxDateOfCurrentSettings) {
            calendar.set(Calendar.DATE, maxDateOfCurrentSettings) // roll back to ok month
            date = maxDateOfCurrentSettings
            return warningResult(
                String.format(tooBigDateErrorMessageFormatted, date)
            )
        }

        calendar.set(Calendar.DATE, date)
        return successResult
    }

}
