/*
 * Pairs an article id with a Barcode as a REST object body, whose JSON comes from a mapper given
 * the whole request.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.UpdateBarcodeRequestToJsonMapper
import org.json.JSONObject

data class UpdateBarcodeRequest(
    val artId: String,
    val barcode: Barcode
) : RestObjectBody() {
    /**
     * A new mapper is built on each call, so no state is kept between calls.
     */
    override fun toJson(): JSONObject = UpdateBarcodeRequestToJsonMapper().map(this)
}
