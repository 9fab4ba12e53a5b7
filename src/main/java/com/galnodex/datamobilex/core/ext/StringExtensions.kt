package com.galnodex.datamobilex.core.ext

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Расширения для работы со строками
 */
object StringExtensions{
    /**
     * Расширение для удаления переносов строк
     */
    fun String.removeEnters(): String = replace("\n", "")

    /**
     * Расширение для удаления непечатаемых символов
     */
    fun String.removeUnprintableSymbols(): String =
        replace("\u001D", "")
            .replace("\u0000", "")
            .replace("\uFFFD01", "01")
            .replace("\u00E801", "01")
            .replace("\u011701", "01")

    /**
     * Расширение для удаления пробелов и вертикальной черты в начале
     * каждой строки и пустых первой и последней строк запроса
     */
    fun String.trimSqlQuery(): String {
        val lines = splitToSequence("\n").toList()
        val end = lines.lastIndex
        return lines.mapIndexedNotNull { index, line ->
            when {
                // Interior lines are kept even when blank; only a blank first or last line is
                // dropped, so "\n  |a\n" becomes "a".
                index != 0 && index != end -> {
                    line.trimStart { it.isWhitespace() || it == '|' }
                }

                line.isNotBlank() -> {
                    line.trimStart { it.isWhitespace() || it == '|' }
                }

                else -> null
            }
        }.joinToString(separator = "\n")
    }

    /**
     * Расширение для добавления к StringBuilder строку
     * с символом перенос строки в конце
     */
    fun String.appendTo(stringBuilder: StringBuilder) {
        stringBuilder.append(this.trimSqlQuery()).append('\n')
    }

    /**
     * Расширение для добавления к StringBuilder строку
     * с символом перенос строки в конце если condition = true
     */
    fun String.appendToIf(stringBuilder: StringBuilder, condition: Boolean) {
        if (condition) stringBuilder.append(this.trimSqlQuery()).append('\n')
    }

    /**
     * Расширение для получения отформатированной строки даты розлива
     * @param maskFrom маска исходной даты с которой идет парсинг
     * @param maskTo маска конечной отформатированной даты
     */
    fun String.getDateBottling(
        maskFrom: String = "ddMMyy",
        maskTo: String = "dd-MM-yyyy H:mm:ss"
    ): String {
        try {
            return when {
                isEmpty() -> ""
                // With the default mask only exactly six characters are parsed, e.g. "010224"
                // gives "01-02-2024 0:00:00"; other lengths give "".
                maskFrom == "ddMMyy" && length != 6 -> ""
                else -> {
                    val dateData = SimpleDateFormat(maskFrom).parse(this)
                    SimpleDateFormat(maskTo).format(dateData)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Расширение для отформатированной строки даты создания задания
     * @param maskTo маска конечной отформатированной даты
     */
    fun String.getDateCreatedAt(
        maskTo: String = "dd.MM.yyyy HH:mm:ss"
    ): String {
        // The input is Unix seconds, scaled to the milliseconds Date expects; a non-numeric string
        // lands in the catch and gives "".
        return try {
            when {
                isEmpty() -> ""
                else -> SimpleDateFormat(maskTo).format(Date(this.toLong() * 1000))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Doubled single quotes are replaced first, so "''" becomes one double quote rather than two.
     */
    fun String.trimFileValue(): String = this.replace("''", "\"").replace("'", "\"")

    fun String.fileStringToInt(): Int {
        var res = 0
        try {
            when {
                // Empty, "false", "0" and any unparsable value all give 0, since exceptions are
                // swallowed.
                isNotEmpty() && this != "false" && this != "0" -> {
                    res = when {
                        this == "true" || this == "1" -> {
                            1
                        }
                        else -> {
                            // All whitespace is removed first, so "1 000" parses as 1000.
                            replace(Regex("\\s*"), "").toInt()
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        return res
    }

    /**
     * Расширение для получения маски для строки пароля
     */
    fun String.toPasswordMask(symbol: String = "*"): String {
        return getReplacedByMask(symbol)
    }

    /**
     * Расширение для получения отображения строки маской
     * @param symbol символ рисования маски
     */
    fun String.getReplacedByMask(
        symbol: String,
    ): String {
        return symbol.repeat(this.length)
    }

    /**
     * Расширение для корректировки символов в строке под float
     */
    fun String.correctToFloat(): String {
        // Only the last character is dropped, suiting per-keystroke input; an accepted value gets
        // a dot separator, e.g. "1,5" becomes "1.5".
        return if (!(this.matches(Regex("[-]?(\\d+|\\d+[.,]\\d+|[.,]\\d+|\\d+[.,]|[.,])?")))
            && this != ""
        )
            this.dropLast(1)
        else this.replace(',', '.')
    }

    /**
     * Расширение для корректировки символов в строке под int
     */
    fun String.correctToInt(): String {
        // An empty string passes unchanged; anything with a non-digit loses one trailing
        // character.
        return if (!(this.matches(Regex("\\d+"))
                    || this == "")
        )
            this.dropLast(1)
        else this
    }

    /**
     * Расширение извлечения значения
     */
    fun String?.ifNullOrEmpty(defaultValue: () -> String): String? {
        return if (this.isNullOrEmpty()) defaultValue() else this
    }

    /**
     *  Функция преобразования переносов строк к типовому виду для обмена
     */
    fun String.replaceToExchangeSpecialSymbols():String{
        // Text already containing these markers comes back as line breaks after a round trip.
        return this
            .replace("\n","[~dm10]")
            .replace("\r","[~dm13]")
    }

    /**
     *  Функция преобразования переносов строк из типового вида в системный
     */
    fun String.replaceFromExchangeSpecialSymbols():String{
        return this
            .replace("[~dm10]","\n")
            .replace("[~dm13]","\r")
    }
    /**
     *  Функция преобразования символа ; к типовому виду для обмена
     */
    fun String.replaceToExchangeSemicolon():String{
        // Text already containing "[59]" comes back as a semicolon after a round trip.
        return this
            .replace(";","[59]")
    }

    /**
     *  Функция преобразования символа ; из типового вида в системный
     */
    fun String.replaceFromExchangeSemicolon():String{
        return this
            .replace("[59]",";")
    }


}
