package com.galnodex.datamobilex.common.extensions

import java.util.Date

/**
 * Расширения для построения фрагментов SQL из значений.
 * Строки оборачиваются в одинарные кавычки, кавычки внутри значения удваиваются;
 * null даёт NULL (или переданное значение по умолчанию).
 */

private const val SQL_NULL = "NULL"

/** Экранирование одинарных кавычек строкового литерала SQL */
private fun String.escapeSql(): String = replace("'", "''")

/** Строковый литерал SQL: 'value', для null - NULL */
fun String?.toSql(): String =
    if (this == null) SQL_NULL else "'${escapeSql()}'"

/** Числовой литерал SQL, для null - [ifNull] */
fun Number?.toSql(ifNull: String = SQL_NULL): String = this?.toString() ?: ifNull

/** Логическое значение как 1/0, для null - NULL */
fun Boolean?.toSql(): String =
    when (this) {
        null -> SQL_NULL
        true -> "1"
        false -> "0"
    }

/** Строковый литерал SQL, null даёт пустую строку '' */
fun String?.toSqlNotNull(): String = (this ?: "").toSql()

/** То же, что [String.toSql], в виде функции */
@JvmName("toSqlValue")
fun toSql(value: String?): String = value.toSql()

/** То же, что [Number.toSql], в виде функции */
@JvmName("toSqlValue")
fun toSql(value: Number?): String = value.toSql()

/** То же, что [Boolean.toSql], в виде функции */
@JvmName("toSqlValue")
fun toSql(value: Boolean?): String = value.toSql()

/** То же, что [String.toSqlNotNull], в виде функции */
@JvmName("toSqlNotNullValue")
fun toSqlNotNull(value: String?): String = value.toSqlNotNull()

/**
 * Условие сравнения с учетом null: для null - "IS NULL", иначе "= 'value'".
 * Ставится сразу после имени поля.
 */
fun String?.toSqlIfNull(): String = if (this == null) "IS NULL" else "= ${toSql()}"

/** То же, что [String.toSqlIfNull], в виде функции */
@JvmName("toSqlIfNullValue")
fun toSqlIfNull(value: String?): String = value.toSqlIfNull()

/**
 * Условие на поле [fieldName]: для null или пустого значения поле должно быть пустым или NULL,
 * иначе равно значению.
 */
fun String?.toSqlWhereClauseIfNullOrEmpty(fieldName: String): String =
    if (this.isNullOrEmpty()) "IFNULL($fieldName, '') = ''" else "$fieldName = ${toSql()}"

/** Шаблон LIKE по вхождению: '%value%' */
fun String?.toSqlLike(): String = "'%${(this ?: "").escapeSql()}%'"

/** Список значений для условия IN: "IN ('a', 'b')" */
fun Collection<String?>.toSqlIn(): String = joinToString(", ", "IN (", ")") { it.toSql() }

/** То же, что [Collection.toSqlIn], в виде функции */
@JvmName("toSqlInValue")
fun toSqlIn(values: Collection<String?>): String = values.toSqlIn()

/** Отметка времени для записи в поля created_at/updated_at (секунды) */
fun Date.toSqlTimestamp(): Long = this.time / 1000
