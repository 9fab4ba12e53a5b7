/*
 * Builds a WarehouseEntity from a JSON object by reading id and name under the property names
 * defined in RestWarehouseConst and skipping every other property.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.core.remote.data.consts.rest.RestWarehouseConst
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

open class JsonToWarehouseEntityMapper : JsonToEntityMapper<WarehouseEntity>() {
    override fun getNew(): WarehouseEntity = WarehouseEntity()

    override fun parseElement(from: JsonReader, to: WarehouseEntity, elementName: String) {
         when (elementName) {
            // Both fields are read with readStringOrEmpty, as in the unit mapper.
            RestWarehouseConst.ID -> to.id = from.readStringOrEmpty()
            RestWarehouseConst.NAME -> to.name = from.readStringOrEmpty()
            else -> from.skipValue()
         }
    }
}
