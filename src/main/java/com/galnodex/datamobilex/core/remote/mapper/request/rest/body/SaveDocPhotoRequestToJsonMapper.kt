/*
 * Builds the JSON body for saving a document photo, holding the document id and the image
 * converted by ImageToRestJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocPhotoRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ImageToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class SaveDocPhotoRequestToJsonMapper : Mapper<SaveDocPhotoRequest, JSONObject> {
    override fun map(from: SaveDocPhotoRequest): JSONObject = JSONObject().apply {
        put("doc_id", from.docId)
        // withArtId = false is passed here, while both article photo mappers keep the default.
        put("image", ImageToRestJsonMapper(withArtId = false).map(from.image))
    }
}
