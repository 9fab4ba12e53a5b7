/*
 * Builds the body for a marked-article scan. The operation type, document, cell and GS1 code are
 * always sent, together with either the mapped marking object or the raw barcode.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtMarkScanRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailMarkingKizToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class OnArtMarkScanRequestToJsonMapper : Mapper<OnArtMarkScanRequest, JSONObject> {
    override fun map(from: OnArtMarkScanRequest): JSONObject {
        return JSONObject().apply {
            put("operation_type", from.operationType.value)
            put("doc_id", from.docOutId)
            put("cell_barcode", from.cell)
            put("gs1", from.gs1Barcode)
            // The kiz and barcode fields are mutually exclusive. When kiz is set, the barcode is
            // left out even if it is present, so this body never contains both.
            if (from.kiz != null) {
                put("kiz", DocDetailMarkingKizToRestJsonMapper().map(from.kiz))
            } else {
                put("barcode", from.barcode)
            }
        }
    }
}
