/*
 * Builds the JSON body for saving an article photo, pairing the article id with the image
 * converted by ImageToRestJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveArtPhotoRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ImageToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class SaveArtPhotoRequestToJsonMapper : Mapper<SaveArtPhotoRequest, JSONObject> {
    override fun map(from: SaveArtPhotoRequest): JSONObject = JSONObject().apply {
        put("art_id", from.artId)
        // Uses the mapper's default settings, unlike the document photo mapper, which passes
        // withArtId = false.
        put("image", ImageToRestJsonMapper().map(from.image))
    }
}
