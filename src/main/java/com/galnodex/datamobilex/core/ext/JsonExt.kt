/*
 * Reads typed values from org.json objects so that a missing key and an explicit JSON null both
 * come back as null. It also converts whole objects and arrays into plain Kotlin maps and lists,
 * with getMap and getList calling each other recursively.
 */
package com.galnodex.datamobilex.core.ext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A null value is stored as JSONObject.NULL because putting a plain null removes the key instead.
 */
fun <T> JSONObject.putNullable(name: String, value: T?): JSONObject = put(name, value ?: JSONObject.NULL)

fun JSONObject.toPrettyString(): String = toString(4)

fun JSONObject.getBooleanOrFalse(name: String): Boolean {
    // optBoolean gives false for a present value that is not a boolean, so this never throws.
    return if (has(name)) optBoolean(name) else false
}

fun JSONObject.getStringOrNull(name: String): String? {
    return if (has(name) && !isNull(name)) getString(name) else null
}

fun JSONObject.getBooleanOrNull(name: String): Boolean? {
    return if (has(name) && !isNull(name)) getBoolean(name) else null
}

inline fun <reified T : Enum<T>> JSONObject.getEnumOrNull(name: String): T? {
    return getStringOrNull(name)?.let { value ->
        try {
            enumValueOf<T>(value)
        } catch (e: Exception) {
            null
        }
    }
}
fun JSONObject.getLongOrNull(name: String): Long? {
    return if (has(name) && !isNull(name)) getLong(name) else null
}

fun JSONObject.getIntOrNull(name: String): Int? {
    return if (has(name) && !isNull(name)) getInt(name) else null
}

fun JSONObject.getCharOrNull(name: String): Char? {
    // An empty string or one with several characters yields null rather than its first character.
    return if (has(name) && !isNull(name)) getString(name).singleOrNull() else null
}

// Nested objects are merged into the same map; arrays are converted and stored under their own keys.
@Throws(JSONException::class)
fun JSONObject.getMap(): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    val keysItr = keys()
    while (keysItr.hasNext()) {
        val key = keysItr.next()
        var value = get(key)
        // A nested object's key is dropped and its entries join this map. So {"a":{"b":1}} gives
        // {b=1}, and a clashing key overwrites the earlier entry.
        when (value) {
            is JSONObject -> {
                value = value.getMap()
                map.putAll(value)
            }
            is JSONArray -> map[key] = value.getList()
            else -> map[key] = value
        }
    }
    return map
}

@Throws(JSONException::class)
fun JSONArray.getList(): List<Any> {
    val list = ArrayList<Any>()
    // For an empty array, 0..-1 is an empty range, so the list stays empty.
    for (i in 0..length() - 1) {
        var value: Any = get(i)
        when (value) {
            is JSONObject -> value = value.getMap()
            is JSONArray -> value = value.getList()
        }
        list.add(value)
    }
    return list
}

fun JSONArray.getStringList(): List<String> {
    val list = ArrayList<String>()
    for (i in 0..length() - 1) {
        // A non-string element, such as a number or JSON null, makes the cast throw.
        list.add(get(i) as String)
    }
    return list
}
