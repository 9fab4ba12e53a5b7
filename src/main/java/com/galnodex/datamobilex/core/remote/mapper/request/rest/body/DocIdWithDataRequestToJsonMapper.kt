/*
 * Works like the array variant but nests the inner mapper's JSON object instead. As a result, one
 * mapper instance always sends the same doc_id alongside whatever data it is given.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class DocIdWithDataRequestToJsonMapper<T>(
    val docId: String, val elementName: String, private val mapper: Mapper<T, JSONObject>
) : Mapper<T, JSONObject> {
    override fun map(from: T): JSONObject {
        return JSONObject().apply {
            put("doc_id", docId)
            put(elementName, mapper.map(from))
        }
    }
}
