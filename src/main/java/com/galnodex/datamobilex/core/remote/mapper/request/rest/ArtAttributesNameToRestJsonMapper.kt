/*
 * Builds the JSON object of ten attribute names for a REST request, copying attribute1 to
 * attribute10 into the keys attr_1 to attr_10 in order.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class ArtAttributesNameToRestJsonMapper : Mapper<ArtAttributesNameEntity, JSONObject> {
    override fun map(from: ArtAttributesNameEntity): JSONObject = JSONObject().apply {
        // Each key number must match its entity property number. ArtToRestJsonMapper nests this
        // object under its attributes key.
        put("attr_1", from.attribute1)
        put("attr_2", from.attribute2)
        put("attr_3", from.attribute3)
        put("attr_4", from.attribute4)
        put("attr_5", from.attribute5)
        put("attr_6", from.attribute6)
        put("attr_7", from.attribute7)
        put("attr_8", from.attribute8)
        put("attr_9", from.attribute9)
        put("attr_10", from.attribute10)
    }
}
