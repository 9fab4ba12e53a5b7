/*
 * Copies list values straight into a JSON array with no per-item mapping, for values org.json can
 * store directly.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

class PrimitiveListToJsonArrayMapper<T : Any> : Mapper<List<T>, JSONArray> {
    override fun map(from: List<T>): JSONArray {
        val array = JSONArray()
        // T is bound to Any, so no null elements reach put.
        from.forEach { item -> array.put(item) }
        return array
    }
}
