/*
 * Serializes a UnitEntity into a JSON object that holds only its id and name, the form the REST
 * request layer sends for a unit.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class UnitToRestJsonMapper : Mapper<UnitEntity, JSONObject> {
    override fun map(from: UnitEntity): JSONObject {
        val json = JSONObject()
        json.put("id", from.id)
        json.put("name", from.name)
        return json
    }
}
