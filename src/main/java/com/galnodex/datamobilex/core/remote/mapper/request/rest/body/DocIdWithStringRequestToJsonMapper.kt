/*
 * Pairs the doc_id fixed at construction with the mapped string under a caller-chosen key, giving
 * a JSON object with two fields.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class DocIdWithStringRequestToJsonMapper(
    val docId: String, val elementName: String
) : Mapper<String, JSONObject> {
    override fun map(from: String): JSONObject {
        return JSONObject().apply {
            put("doc_id", docId)
            put(elementName, from)
        }
    }
}
