/*
 * Request body that attaches an image to a document by its id alone, with no article or barcode.
 * Each toJson call serializes it through SaveDocPhotoRequestToJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.SaveDocPhotoRequestToJsonMapper
import org.json.JSONObject

data class SaveDocPhotoRequest(
    val docId: String,
    val image: Image,
) : RestObjectBody() {

    override fun toJson(): JSONObject = SaveDocPhotoRequestToJsonMapper().map(this)
}
