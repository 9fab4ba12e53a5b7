/*
 * Builds the JSON body for a cell scan. It copies five request fields flat into the object, and
 * the operation type is sent as its value rather than as the object itself.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CellScanRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class CellScanRequestToJsonMapper : Mapper<CellScanRequest, JSONObject> {
    override fun map(from: CellScanRequest): JSONObject {
        return JSONObject().apply {
            put("operation_type", from.operationType.value)
            put("doc_id", from.docOutId)
            put("cell_barcode", from.cellBarcode)
            put("art_id", from.artId)
            put("art_barcode", from.barcode)
        }
    }
}
