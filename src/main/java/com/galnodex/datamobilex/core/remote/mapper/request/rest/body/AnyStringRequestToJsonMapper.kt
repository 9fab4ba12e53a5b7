/*
 * Wraps a plain string as the only field of a JSON object, under a key chosen when the mapper is
 * built.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class AnyStringRequestToJsonMapper(val elementName: String) : Mapper<String, JSONObject> {
    override fun map(from: String): JSONObject {
        return JSONObject().apply {
            put(elementName, from)
        }
    }
}
