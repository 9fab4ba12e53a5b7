/*
 * Request body that attaches an image to an article line of a document, identified by document id,
 * article id and barcode together.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.SaveDocDetailArtPhotoRequestToJsonMapper
import org.json.JSONObject

data class SaveDocDetailArtPhotoRequest(
    val docId: String,
    val artId: String,
    val barcode: String,
    val image: Image,
) : RestObjectBody() {

    /**
     * Each call builds a new mapper, so repeated calls share no mapper instance.
     */
    override fun toJson(): JSONObject {
        return SaveDocDetailArtPhotoRequestToJsonMapper().map(this)
    }
}
