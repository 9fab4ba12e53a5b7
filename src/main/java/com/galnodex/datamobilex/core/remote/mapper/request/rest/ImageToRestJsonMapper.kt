/*
 * Serializes an image into a JSON object with its id and data, and adds the art id only when the
 * mapper was built with withArtId set.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

/**
 * withArtId defaults to true; when it is false, the art_id key is left out entirely rather than
 * sent as null.
 */
class ImageToRestJsonMapper(private val withArtId: Boolean = true) :
    Mapper<Image, JSONObject> {
    override fun map(from: Image): JSONObject {
        val json = JSONObject()
        json.put("id", from.id)
        if (withArtId) json.put("art_id", from.artID)
        json.put("data", from.data)
        return json
    }
}
