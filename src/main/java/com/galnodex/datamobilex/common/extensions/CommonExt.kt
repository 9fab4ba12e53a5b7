/*
 * Extension helpers for null defaults, closing cursors, formatting and rounding numbers, lenient
 * parsing of strings into numbers, booleans and ComparedType, and Int/Boolean conversion. Most
 * formatting and rounding helpers catch any exception and return the receiver's toString() or the
 * unchanged receiver instead. The formatters use the default locale and then, in most cases, turn
 * commas into dots. The parsers return 0, 0F or UNKNOWN for text they cannot read.
 */
package com.galnodex.datamobilex.common.extensions

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.utils.UtilsWithoutContext

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Функция расширения orZero
 * **/
fun Long?.orZero(): Long = this ?: 0

/**
 * Функция расширения orZero
 * **/
fun Float?.orZero(): Float = this ?: 0F

fun javaNullOrEmpty(value: String?): Boolean {
    return value == null || value.isEmpty()
}

/**
 * Функция расширения use для Cursor, берет на себя закрытие курсора
 * **/
fun  Cursor.use(unit: (cursor: Cursor) -> Unit) {
    // Exceptions from unit are printed and swallowed, not rethrown.
    try {
        unit(this)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        this.close()
    }
}

fun Float.formatUI(replaceWhitespace: Boolean = false, maximumFractionDigits: Int? = null): String {
    return try {
        val nf = NumberFormat.getInstance()

        // Limit the fraction digits only if maximumFractionDigits is specified.
        maximumFractionDigits?.let { nf.maximumFractionDigits = it }

        // Going through toString keeps the float's printed digits, so 0.1F formats as 0.1 rather
        // than as its longer binary expansion.
        val formattedText = nf.format(BigDecimal(this.toString()))
            .let { formattedText ->
                if (replaceWhitespace) {
                    formattedText
                        .replace("\u00A0", "")
                        .replace(" ", "")
                } else {
                    formattedText
                }
            }

        formattedText.replace(",", ".")
    } catch (e: Exception) {
        e.printStackTrace()
        this.toString()
    }
}

/**
 * Формат числа до 2 знака
 * */
fun Float.formatUIRound2(replaceWhitespace: Boolean = false): String {
    return try {
        // DecimalFormat rounds HALF_EVEN by default and drops trailing zeros, so 2.0F gives "2";
        // commas become dots only when replaceWhitespace is set.
        val df = DecimalFormat("###.##").format(this)
        if (replaceWhitespace) {
            df.replace("\u00A0", "")
                .replace(" ", "")
                .replace(",", ".")
        } else {
            df
        }
    } catch (e: Exception) {
        e.printStackTrace()
        this.toString()
    }
}

/**
 * Округление числа до заданного количества знаков
 * */
fun Float.formatUIRound(digits: Int): String {
    return try {
        // HALF_UP keeps trailing zeros up to the scale: 2.5F with digits 2 gives "2.50", and
        // 1.005F gives "1.01".
        BigDecimal(this.toString()).setScale(digits, RoundingMode.HALF_UP).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        this.toString()
    }
}

fun Float.formatUICountDecimal(
    countDecimal: Int,
    replaceWhitespace: Boolean = false,
    replaceComma: Boolean = false
): String {
    return try {
        val df =  StringBuilder()
        // The pattern is "###" plus a dot and countDecimal hash signs, e.g. 3 builds "###.###";
        // zero or less allows no decimals.
        df.append("###")
        if (countDecimal > 0) {
            df.append(".")
            for (i in 0 until countDecimal) {
                df.append("#")
            }
        }
        var result = DecimalFormat(df.toString()).format(this)

        // replaceWhitespace also turns commas into dots, so replaceComma matters only when
        // whitespace is kept.
        if (replaceComma) {
            result = result.replace(",", ".")
        }

        if (replaceWhitespace) {
            result.replace("\u00A0", "")
                .replace(" ", "")
                .replace(",", ".")
        } else {
            result
        }
    } catch (e: Exception) {
        e.printStackTrace()
        this.toString()
    }
}

fun Float.roundFloatWhole(): Float {
    return try {
        // Default HALF_EVEN rounding applies: 2.5F becomes 2F and 3.5F becomes 4F.
        DecimalFormat("###").format(this).replace(',', '.').toFloat()
    } catch (e: Exception) {
        this
    }
}

fun Float.round3(): Float {
    return try {
        UtilsWithoutContext.getRoundNumbersString(value = this, format = "###.###").toFloat()
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

fun Float.roundByCountDecimal(countDecimal: Int): Float {
    return try {
        val df =  StringBuilder()
        df.append("###")
        if (countDecimal > 0) {
            df.append(".")
            for (i in 0 until countDecimal) {
                df.append("#")
            }
        }
        UtilsWithoutContext.getRoundNumbersString(value = this, format = df.toString()).toFloat()
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

fun Float.round2(): Float {
    return try {
        DecimalFormat("###.##").format(this).replace(',', '.').toFloat()
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

/**
 * Функция форматирования значения в кол-во
 */
fun String?.formatToFloatOnValueChange(): String? {
    // Commas become dots and the sign is dropped: "12,5" gives "12.5" and "-3.7" gives "3.7".
    var qty = this?.replace(",", ".")?.replace("-", "")

    // A bare trailing dot gets a zero, so "12." becomes "12.0" while "12.5" is left as is.
    if (qty != null && Regex("^\\d*\\.\$").matches(qty)) {
        qty = "${qty}0"
    }

    return qty
}

fun String?.toBooleanSafety(): Boolean {
    // Only "true" and "1" give true; "TRUE" or "yes" give false.
    return if (this.isNullOrEmpty() || this == "false" || this == "0") {
        false
    } else this == "true" || this == "1"
}

fun String?.toComparedTypeSafety(): ComparedType {
    return if (this == "0" || this == "false") {
        ComparedType.NOT_COMPARED
    } else if (this == "1" || this == "true") {
        ComparedType.COMPARED
    }else{
        ComparedType.UNKNOWN
    }
}

fun String?.toBooleanOrNull(): Boolean? {
    // Case is ignored, so "TRUE" gives true, but "1" gives null.
    return when (this?.lowercase()){
        "false" -> false
        "true" -> true
        else -> null
    }
}

fun String?.toIntSafety(): Int {
    return try {
        if(this.isNullOrEmpty()){
            0
        }else {
            var replaceStr = this
            // Text from the first dot on is cut off, which truncates rather than rounds: "12.9"
            // gives 12. A comma decimal such as "12,5" fails and yields 0.
            if (replaceStr.contains(".")) {
                replaceStr = replaceStr.substring(0, replaceStr.indexOf("."))
            }

            replaceStr.replace(Regex("\\s*"), "")
                .toInt()
        }
    } catch (_: Exception) {
        0
    }
}

fun String?.toFloatSafety(): Float {
    return try {
        if(this.isNullOrEmpty()){
            0F
        }else {
            // All whitespace is stripped and a comma decimal is accepted: " 1 234,5" gives
            // 1234.5F.
            this.replace(Regex("\\s*"), "")
                .replace(",", ".")
                .toFloat()
        }
    } catch (_: Exception) {
        0F
    }
}

fun BigDecimal.formatUi(): String {
    // Prints as an integer when the float has no fractional part: 5.00 gives "5", while 5.25 stays
    // "5.25".
    return if(this.toFloat() - this.toInt() == 0F){
        this.toInt().toString()
    }else
        this.toString()
}

fun Float.formatUI() = formatUI(false, null)
fun Float.formatUI(replaceWhitespace: Boolean) = formatUI(replaceWhitespace, null)

/**
 * Only 1 maps to true; 0, 2 and negatives are false.
 */
fun Int.toBoolean() = this == 1

fun Boolean.toInt() = if (this) 1 else 0

fun Float.formatDecimalPlaces(): String {
    // Whole floats drop the ".0" that toString adds: 3.0F gives "3".
    return if (this.toInt() - this == 0F){
        this.toInt().toString()
    }else this.toString()
}
