/*
 * Builds a body that pairs the document id fixed at construction with an array. The supplied item
 * mapper produces that array from each mapped value, and it goes under a key the caller chooses.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONArray
import org.json.JSONObject

class DocIdWithArrayRequestToJsonMapper<T>(
    val docId: String, private val arrayElementName: String, private val itemMapper: Mapper<T, JSONArray>
) : Mapper<T, JSONObject> {
    override fun map(from: T): JSONObject {
        return JSONObject().apply {
            put("doc_id", docId)
            put(arrayElementName, itemMapper.map(from))
        }
    }
}
