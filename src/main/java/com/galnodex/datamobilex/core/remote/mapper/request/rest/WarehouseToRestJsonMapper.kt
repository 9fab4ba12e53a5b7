/*
 * Serializes a WarehouseEntity into a JSON object with its id and name, taking both key names from
 * RestWarehouseConst, so the wire names are defined there rather than here.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.core.remote.data.consts.rest.RestWarehouseConst
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class WarehouseToRestJsonMapper : Mapper<WarehouseEntity, JSONObject> {
    override fun map(from: WarehouseEntity): JSONObject {
        val json = JSONObject()
        json.put(RestWarehouseConst.ID, from.id)
        json.put(RestWarehouseConst.NAME, from.name)
        return json
    }
}
