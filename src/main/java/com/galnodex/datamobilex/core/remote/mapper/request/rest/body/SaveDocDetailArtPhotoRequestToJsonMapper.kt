/*
 * Builds the JSON body for saving a photo tied to a document detail: document id, article id and
 * barcode, plus the image converted by ImageToRestJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocDetailArtPhotoRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ImageToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class SaveDocDetailArtPhotoRequestToJsonMapper : Mapper<SaveDocDetailArtPhotoRequest, JSONObject> {
    override fun map(from: SaveDocDetailArtPhotoRequest): JSONObject = JSONObject().apply {
        put("doc_id", from.docId)
        put("art_id", from.artId)
        put("barcode", from.barcode)
        // Default ImageToRestJsonMapper settings, as in the article photo mapper.
        put("image", ImageToRestJsonMapper().map(from.image))
    }
}
