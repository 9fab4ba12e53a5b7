/*
 * Builds the JSON body for updating an article's barcode, pairing the article id with the barcode
 * object that BarcodeToRestJsonMapper produces.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.UpdateBarcodeRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.BarcodeToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class UpdateBarcodeRequestToJsonMapper : Mapper<UpdateBarcodeRequest, JSONObject> {
    override fun map(from: UpdateBarcodeRequest): JSONObject = JSONObject().apply {
        put("art_id", from.artId)
        // A new BarcodeToRestJsonMapper is built on each call, so the barcode is sent as a nested
        // object, not a string.
        put("barcode", BarcodeToRestJsonMapper().map(from.barcode))
    }
}
