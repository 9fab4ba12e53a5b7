/*
 * Request body that links an image to an article id. toJson leaves all field layout to a new
 * SaveArtPhotoRequestToJsonMapper, which gets this instance.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.SaveArtPhotoRequestToJsonMapper
import org.json.JSONObject

data class SaveArtPhotoRequest(
    val artId: String,
    val image: Image,
) : RestObjectBody() {

    override fun toJson(): JSONObject = SaveArtPhotoRequestToJsonMapper().map(this)
}
