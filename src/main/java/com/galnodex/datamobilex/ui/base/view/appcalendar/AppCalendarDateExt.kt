package com.galnodex.datamobilex.ui.base.view.appcalendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Название месяца даты, с заглавной буквы (именительный падеж). */
internal fun getMonthNameFormatter(date: Date, locale: Locale): String =
    SimpleDateFormat("LLLL", locale).format(date)
        .replaceFirstChar { it.titlecase(locale) }

/** Год даты четырьмя цифрами. */
internal fun getYearFormatter(date: Date, locale: Locale): String =
    SimpleDateFormat("yyyy", locale).format(date)

/** Можно ли листать назад: текущий год не раньше минимального. */
internal fun Int.validateMinDate(minYear: Int): Boolean = this >= minYear

/** Можно ли листать вперёд: текущий год не позже максимального. */
internal fun Int.validateMaxDate(maxYear: Int): Boolean = this <= maxYear

private fun Date.plus(field: Int, amount: Int): Date =
    Calendar.getInstance().apply {
        time = this@plus
        add(field, amount)
    }.time

internal fun Date.plusDays(days: Int): Date = plus(Calendar.DAY_OF_MONTH, days)
internal fun Date.plusMonths(months: Int): Date = plus(Calendar.MONTH, months)
internal fun Date.minusMonths(months: Int): Date = plus(Calendar.MONTH, -months)
internal fun Date.plusYears(years: Int): Date = plus(Calendar.YEAR, years)
internal fun Date.minusYears(years: Int): Date = plus(Calendar.YEAR, -years)

/** Совпадают ли у дат год, месяц и день (время не учитывается). */
internal fun equalsDate(first: Date, second: Date): Boolean {
    val a = Calendar.getInstance().apply { time = first }
    val b = Calendar.getInstance().apply { time = second }
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
        a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}

/** Метка времени начала первого дня месяца даты. */
internal fun getTimeStampFirstDay(date: Date): Long =
    Calendar.getInstance().apply {
        time = date
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

/** Понедельник той недели, в которую попадает дата (сама дата, если это понедельник). */
internal fun firstMonday(date: Date): Date {
    val calendar = Calendar.getInstance().apply { time = date }
    // Calendar.DAY_OF_WEEK: Sunday = 1 ... Saturday = 7; days back to Monday are 6 for Sunday.
    val daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
    return date.plusDays(-daysFromMonday)
}
