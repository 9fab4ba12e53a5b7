/*
 * Serializes an SnTypeEntity into JSON with id, name, ai, mask and the data type's value; the
 * class is open, so subclasses may override map to change or extend the output.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

open class SnTypeToJsonMapper : Mapper<SnTypeEntity, JSONObject> {
    override fun map(from: SnTypeEntity): JSONObject {
        val json = JSONObject()
        json.put("id", from.id)
        json.put("name", from.name)
        json.put("ai", from.ai)
        // The key gets dataType.value, not the dataType object itself.
        json.put("data_type", from.dataType.value)
        json.put("mask", from.mask)
        return json
    }
}
