/*
 * Reads one value at a time from an Android JsonReader, consuming a JSON null with skipValue so
 * the reader moves past it. For a null, each reader returns the caller's default, or the OrEmpty,
 * OrFalse, OrTrue and OrZero forms return a fixed fallback.
 */
package com.galnodex.datamobilex.core.ext

import android.util.JsonReader
import android.util.JsonToken

fun JsonReader.isNextNull(): Boolean = peek() === JsonToken.NULL

/**
 * The task runs only on a non-null value and must consume that value itself; a null is skipped
 * here.
 */
fun JsonReader.proceedIfNextNotNull(task: () -> Unit) {
    if (!isNextNull()) task.invoke() else skipValue()
}

fun JsonReader.readStringOrEmpty(default: String? = null): String = readString(default) ?: ""

fun JsonReader.readString(default: String? = null): String? {
    return if (!isNextNull()) nextString() else {
        skipValue()
        default
    }
}

fun JsonReader.readBooleanOrFalse(default: Boolean? = null): Boolean = readBoolean(default) ?: false

/**
 * Unlike readBooleanOrFalse, a JSON null with no default reads as true.
 */
fun JsonReader.readBooleanOrTrue(default: Boolean? = null): Boolean = readBoolean(default) ?: true

fun JsonReader.readBoolean(default: Boolean? = null): Boolean? {
    return if (!isNextNull()) nextBoolean() else {
        skipValue()
        default
    }
}

fun JsonReader.readIntOrZero(default: Int? = null): Int = readInt(default) ?: 0

fun JsonReader.readInt(default: Int? = null): Int? {
    return if (!isNextNull()) nextInt() else {
        skipValue()
        default
    }
}

fun JsonReader.readDoubleOrZero(default: Double? = null): Double = readDouble(default) ?: 0.0

fun JsonReader.readDouble(default: Double? = null): Double? {
    return if (!isNextNull()) nextDouble() else {
        skipValue()
        default
    }
}

fun JsonReader.readLongOrZero(default: Long? = null): Long = readLong(default) ?: 0L

fun JsonReader.readLong(default: Long? = null): Long? {
    return if (!isNextNull()) nextLong() else {
        skipValue()
        default
    }
}

fun JsonReader.readFloatOrZero(default: Float? = null): Float = readFloat(default) ?: 0F

fun JsonReader.readFloat(default: Float? = null): Float? {
    // Numbers are read as double and then narrowed to float, so precision beyond float's is lost.
    return if (!isNextNull()) nextDouble().toFloatOrNull() else {
        skipValue()
        default
    }
}

fun Double.toFloatOrNull(): Float? {
    return try {
        toFloat()
    } catch (e: Exception) {
        null
    }
}

fun JsonReader.readStringArrayOrEmpty(): List<String> = readStringArray() ?: ArrayList()

fun JsonReader.readStringArray(): List<String>? {
    // The array itself may be null, but each element must be a string or number, since nextString
    // fails on any other token.
    return if (!isNextNull()) {
        beginArray()
        val items = mutableListOf<String>()
        while (hasNext())
            items.add(nextString())
        endArray()
        items
    } else {
        skipValue()
        null
    }
}
