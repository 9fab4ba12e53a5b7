/*
 * Reads a JSON array of serial number type objects into a list, parsing each element with a fresh
 * entity mapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

open class JsonToSnTypeListMapper : JsonToEntityMapper<List<SnTypeEntity>>() {
    override fun map(from: JsonReader): List<SnTypeEntity> {
        from.beginArray()

        val list = getNew().toMutableList()
        while (from.hasNext()) {
            // Elements that map to null are dropped, so the list can be shorter than the array. An
            // empty array gives an empty list.
            JsonToSnTypeEntityMapper().map(from)?.let { list.add(it) }
        }

        from.endArray()
        return list
    }

    override fun parseElement(from: JsonReader, to: List<SnTypeEntity>, elementName: String) {
        throw Exception("Not used")
    }

    override fun getNew(): List<SnTypeEntity> {
        return mutableListOf()
    }
}
