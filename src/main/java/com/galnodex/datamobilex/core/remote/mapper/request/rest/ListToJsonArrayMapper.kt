/*
 * Adapts any single-item JSON mapper into a list mapper, so element and collection serialization
 * are composed instead of written as a loop per type.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray
import org.json.JSONObject

class ListToJsonArrayMapper<T : Any>(private val itemMapper: Mapper<T, JSONObject>) :
    Mapper<List<T>, JSONArray> {
    override fun map(from: List<T>): JSONArray {
        val array = JSONArray()
        // Items keep list order, and an empty list yields an empty array, never null.
        from.forEach { item -> array.put(itemMapper.map(item)) }
        return array
    }
}
