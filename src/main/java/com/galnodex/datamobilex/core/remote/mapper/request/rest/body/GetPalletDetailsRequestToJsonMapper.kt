/*
 * Builds the JSON body for fetching pallet details within a document. The request's fullBarcode is
 * sent as pack_barcode, next to doc_id, cell_barcode and a gs1 value.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetPalletDetailsRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class GetPalletDetailsRequestToJsonMapper : Mapper<GetPalletDetailsRequest, JSONObject> {
    override fun map(from: GetPalletDetailsRequest): JSONObject {
        return JSONObject().apply {
            put("pack_barcode", from.fullBarcode)
            put("doc_id", from.docOutId)
            put("cell_barcode", from.cell)
            put("gs1", from.gs1)
        }
    }
}
