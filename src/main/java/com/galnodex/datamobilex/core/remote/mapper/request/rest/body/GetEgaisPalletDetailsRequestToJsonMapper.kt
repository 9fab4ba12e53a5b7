/*
 * Builds the JSON body for fetching EGAIS pallet details: the document id, the pallet's pack
 * barcode and a type value, all passed through unchanged.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetEgaisPalletDetailsRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class GetEgaisPalletDetailsRequestToJsonMapper : Mapper<GetEgaisPalletDetailsRequest, JSONObject> {
    override fun map(from: GetEgaisPalletDetailsRequest): JSONObject {
        return JSONObject().apply {
            put("doc_id", from.docId)
            put("pack_barcode", from.pack)
            put("type", from.type)
        }
    }
}
