package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

/**
 * Wraps one string in a JSON object as the value of its only key, data.
 */
class StringRequestToJsonMapper : Mapper<String, JSONObject> {
    override fun map(from: String): JSONObject = JSONObject().apply {
        put("data", from)
    }
}
