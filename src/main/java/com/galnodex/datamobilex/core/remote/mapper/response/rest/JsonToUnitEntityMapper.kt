/*
 * Builds a UnitEntity from a JSON object by copying its id and name properties as strings and
 * skipping every other property.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.UnitEntity

open class JsonToUnitEntityMapper : JsonToEntityMapper<UnitEntity>() {
    override fun getNew(): UnitEntity = UnitEntity()

    override fun parseElement(from: JsonReader, to: UnitEntity, elementName: String) {
         when (elementName) {
            "id" -> to.id = from.readStringOrEmpty()
            "name" -> to.name = from.readStringOrEmpty()
            else -> from.skipValue()
         }
    }
}
