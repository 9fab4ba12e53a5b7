/*
 * Builds the JSON body for checking a pack, returned as an array holding exactly one object with
 * the document id and pack barcode.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyPackRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray
import org.json.JSONObject

class VerifyPackRequestToJsonMapper : Mapper<VerifyPackRequest, JSONArray> {
    override fun map(from: VerifyPackRequest): JSONArray = JSONArray().apply {
        val oneObj = JSONObject().apply {
            put("doc_id", from.docOutId)
            put("pack_barcode", from.packBarcode)
        }

        // The single object is wrapped in an array, not returned bare.
        this.put(oneObj)
    }
}
