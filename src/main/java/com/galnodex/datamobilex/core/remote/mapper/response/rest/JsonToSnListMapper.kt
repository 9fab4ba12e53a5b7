/*
 * Reads a JSON array of string arrays and returns each inner array as its compact JSON text. Inner
 * results that map to null are dropped.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import org.json.JSONArray

open class JsonToSnListMapper : JsonToEntityMapper<List<String>>() {

    override fun map(from: JsonReader): List<String> {
        from.beginArray()

        val list = getNew().toMutableList()
        while (from.hasNext()) {
            // For example, [["a","b"],["c"]] gives two strings: ["a","b"] and ["c"].
            val value = JsonToStringListMapper().map(from)
            if (value != null) {
                // Each inner array is kept as its JSON string form
                list.add(JSONArray(value).toString())
            }
        }

        from.endArray()
        return list
    }


    override fun parseElement(from: JsonReader, to: List<String>, elementName: String) {
        // map walks the array itself and does not call this.
        throw Exception("Not used")
    }

    override fun getNew(): List<String> {
        return mutableListOf()
    }
}
