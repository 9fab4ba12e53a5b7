/*
 * Checks an SN whose characters are laid out by a date mask, reading each part by position: the
 * index of "yyyy"/"yy", "mm" or "dd" in the lowercased mask is where those digits sit in the SN.
 * The year comes first because it decides whether the year is a leap year, and the month then sets
 * the highest day allowed for the day check. Parts absent from the mask are skipped. In that case
 * the defaults apply: a leap year, and 31 days.
 */
package com.galnodex.datamobilex.domain.interactors.doc.sn

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.SnYearOlderThanRequired
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.TooBigDay
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.TooBigMonth
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.TooSmallDay
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.TooSmallMonth
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.WrongDayFormat
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.WrongLength
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.WrongMonthFormat
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.WrongYearFormat
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None

import java.util.Calendar
import java.util.Locale

class CheckSnDateByMaskUseCase : UseCase<None, CheckSnDateByMaskUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        // Reading by position only works when the SN and the mask are the same length, and this
        // check also keeps the substring calls below within range.
        if (params.sn.length != params.snMask.length) {
            return WrongLength.toLeft()
        }

        // These defaults apply when the mask lacks a year or month: with no year, February allows
        // 29 days, and with no month, any day up to 31 passes.
        var isLeapYear = true
        var month = 1
        var maxdays = 31
        val snMaskLow = params.snMask.lowercase(Locale.getDefault())
        var pos = snMaskLow.indexOf("yyyy")

        // A four-digit year is preferred; "yy" is used only when "yyyy" is absent.
        val sYearFormat = if (pos != -1) "yyyy" else "yy"
        //Проверяем год
        if (pos != -1 || snMaskLow.indexOf("yy").also { pos = it } != -1) {
            // Here pos is either the "yyyy" index or, failing that, the "yy" index that the
            // condition above assigned.
            val y = params.sn.substring(pos, pos + sYearFormat.length)
            // Двузначный год считается годом XXI века
            val fullYear = if (sYearFormat == "yy") "20$y" else y
            val cal = Calendar.getInstance()
            try {
                // Field 1 is Calendar.YEAR; a year part that is not numeric makes toInt throw,
                // which is reported as WrongYearFormat.
                cal[1] = fullYear.toInt()
            } catch (e: Exception) {
                return WrongYearFormat.toLeft()
            }
            // When the SN is an expiry year, years before the current one are rejected and the
            // current year itself passes.
            if (params.snIsExpYear && cal[1] < Calendar.getInstance()[1]) {
                var minYear = Calendar.getInstance()[1].toString()
                // The current year is cut to its last two digits so the message matches a
                // two-digit year in the SN; y is passed as it was entered, without the "20"
                // prefix.
                if (sYearFormat.length == 2) {
                    minYear = minYear.substring(2)
                }
                return SnYearOlderThanRequired(minYear, y).toLeft()
            }
            // A calendar set to a leap year has 366 as its actual maximum day of the year, so
            // anything above 365 marks a leap year.
            isLeapYear = (cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365)
        }

        //Проверяем месяц
        pos = snMaskLow.indexOf("mm")
        if (pos != -1) {
            try {
                // With mask "ddmmyy" and SN "310225", "mm" is at index 2, so the month is read
                // from "02".
                month = params.sn.substring(pos, pos + 2).toInt()
            } catch (e: Exception) {
                return WrongMonthFormat.toLeft()
            }
            if (month < 1) return TooSmallMonth(month).toLeft()
            if (month > 12) return TooBigMonth(month).toLeft()
            if (month == 4 || month == 6 || month == 9 || month == 11) {
                maxdays = 30
            } else if (month == 2) {
                // With mask "ddmmyy", SN "290223" gives year 2023, which is not a leap year, so
                // maxdays is 28 and the day check returns TooBigDay(28, 29).
                if (!isLeapYear) {
                    maxdays = 28
                } else {
                    maxdays = 29
                }
            }
        }

        //Проверяем день
        pos = snMaskLow.indexOf("dd")
        if (pos != -1) {
            var day = 1
            try {
                day = params.sn.substring(pos, pos + 2).toInt()
            } catch (e: Exception) {
                return WrongDayFormat.toLeft()
            }
            if (day < 1) return TooSmallDay(day).toLeft()
            // maxdays stays 31 when the mask has no month part.
            if (day > maxdays) return TooBigDay(maxdays, day).toLeft()
        }

        return None.toRight()
    }

    class Params(val snMask: String, val snIsExpYear: Boolean, val sn: String)
}
