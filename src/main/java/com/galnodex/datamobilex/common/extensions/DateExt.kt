/*
 * Converts between Date values, epoch times and formatted strings. fromTimestamp, toTimestamp,
 * toDate and toMillis treat a Long as seconds and multiply or divide by 1000.
 * fromTimestampWithMillis, stringDate and the String asTimestamp helpers read milliseconds. Each
 * call builds a new SimpleDateFormat in the default locale.
 */
package com.galnodex.datamobilex.common.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Long.fromTimestamp(
    format: String
): String = SimpleDateFormat(format, Locale.getDefault()).format(Date(this * 1000))

fun Long.fromTimestampWithMillis(
    format: String
): String = SimpleDateFormat(format, Locale.getDefault()).format(Date(this))

fun Date.toTimestamp(): Long {
    return this.time / 1000
}

fun Long.toDate(): Date {
    return Date(this * 1000)
}

fun Long.toMillis(): Long {
    return this * 1000
}

fun String.asTimestampToDate(format: String = "dd.MM.yyyy"): Date {
    return Date(this.toLong())
}

fun String.asTimestampToStringDate(format: String = "dd.MM.yyyy"): String {
    return this.toLong().stringDate(format)
}

fun Long.stringDate(format: String = "dd.MM.yyyy") : String {
    val date = Date(this)
    val sdf = SimpleDateFormat(format) // the format of your date
    return sdf.format(date)
}

@JvmOverloads
fun getCurrentTimeAndDate(mask: String = "yyyy-MM-dd'T'HH:mm:ss"): String {
    val sdf = SimpleDateFormat(mask)
    return sdf.format(Date())
}

fun String.toDateOrNull(mask: String = "dd.MM.yyyy HH:mm") : Date? {
    return try {
        SimpleDateFormat(mask).parse(this)
    }catch (_: Exception){
        null
    }
}

fun Date.toMaskString(mask: String = "dd.MM.yyyy HH:mm") : String{
    return try {
        SimpleDateFormat(mask).format(this).toString()
    }catch (_: Exception){
        // If mask is not a valid pattern, the default pattern is used instead.
        SimpleDateFormat("dd.MM.yyyy HH:mm").format(this).toString()
    }
}
fun Long.toMaskString(mask: String = "dd.MM.yyyy HH:mm") = this.toDate().toMaskString(mask)

fun Date.addHours(hours: Int): Date {
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = this
    // Calendar.add rolls over into the next day, so adding 3 hours to 22:00 gives 01:00 the next
    // day; negative hours go back in time.
    calendar.add(Calendar.HOUR_OF_DAY, hours)
    return calendar.time
}
