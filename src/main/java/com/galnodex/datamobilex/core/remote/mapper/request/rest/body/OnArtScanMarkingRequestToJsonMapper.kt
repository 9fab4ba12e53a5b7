/*
 * Builds the flat body for scanning an article in marking mode: the operation type's value, the
 * barcode, the document id, the cell and the GS1 code. Unlike the mark-scan mapper, it always
 * sends the barcode and never a kiz object.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanMarkingRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class OnArtScanMarkingRequestToJsonMapper : Mapper<OnArtScanMarkingRequest, JSONObject> {
    override fun map(from: OnArtScanMarkingRequest): JSONObject {
        return JSONObject().apply {
            put("operation_type", from.operationType.value)
            put("barcode", from.barcode)
            put("doc_id", from.docOutId)
            put("cell_barcode", from.cell)
            put("gs1", from.gs1Barcode)
        }
    }
}
