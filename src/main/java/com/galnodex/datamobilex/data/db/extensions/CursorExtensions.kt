/*
 * Extension functions that read one column of an Android Cursor by its column name. Each one looks
 * up the index with getColumnIndex and reads the typed value only when the column exists and its
 * value is not SQL NULL. The OrNull variants return null in the other cases, and the rest return a
 * default.
 */
package com.galnodex.datamobilex.data.db.extensions

import android.database.Cursor

/**
 * getColumnIndex returns -1 when the cursor has no column with this name. The isNull check keeps a
 * stored NULL from being read through getInt, so callers can tell a NULL apart from a real 0.
 */
fun Cursor.getIntOrNullValue(fieldName: String): Int? {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getInt(index) else null
}

fun Cursor.getLongOrNullValue(fieldName: String): Long? {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getLong(index) else null
}

/**
 * Returns defaultValue both when the column is missing and when its value is NULL, so a stored
 * NULL and a stored 0 look the same with the default of 0.
 */
fun Cursor.getIntValue(fieldName: String, defaultValue: Int = 0): Int {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getInt(index) else defaultValue
}

fun Cursor.getFloatOrNullValue(fieldName: String): Float? {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getFloat(index) else null
}

fun Cursor.getFloatValue(fieldName: String, defaultValue: Float = 0f): Float {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getFloat(index) else defaultValue
}

fun Cursor.getStringOrNullValue(fieldName: String): String? {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getString(index) else null
}

fun Cursor.getStringValue(fieldName: String, defaultValue: String = ""): String {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getString(index) else defaultValue
}

fun Cursor.getDoubleValue(fieldName: String, defaultValue: Double = 0.0): Double {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getDouble(index) else defaultValue
}

fun Cursor.getLongValue(fieldName: String, defaultValue: Long = 0L): Long {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getLong(index) else defaultValue
}

/**
 * Booleans are stored as integers. Any non-zero value reads as true, for example 2 gives true and
 * 0 gives false.
 */
fun Cursor.getBooleanOrNullValue(fieldName: String): Boolean? {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getInt(index) != 0 else null
}

/**
 * Gives false for a missing column, a NULL value or 0, so it cannot tell "false" apart from
 * "unknown".
 */
fun Cursor.getBooleanValue(fieldName: String): Boolean {
    val index = getColumnIndex(fieldName)
    return index != -1 && !isNull(index) && getInt(index) != 0
}

/**
 * Works like getStringValue, but the default "[]" is an empty JSON array, so callers that parse
 * the result as a list get an empty list instead of a parse error.
 */
fun Cursor.getJsonStringValue(fieldName: String, defaultValue: String = "[]"): String {
    val index = getColumnIndex(fieldName)
    return if (index != -1 && !isNull(index)) getString(index) else defaultValue
}

/**
 * Lets callers check that a column exists before reading it, since the getters above quietly fall
 * back to null or a default when it does not.
 */
fun Cursor.hasColumn(fieldName: String): Boolean {
    return getColumnIndex(fieldName) != -1
}
