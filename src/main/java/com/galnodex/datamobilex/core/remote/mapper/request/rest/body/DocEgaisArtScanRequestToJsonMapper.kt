/*
 * Builds the JSON body for scanning an EGAIS article into a document. The request's pdfBarcode is
 * sent under the key mark, and its cell is sent under cell_barcode.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocEgaisArtScanRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class DocEgaisArtScanRequestToJsonMapper : Mapper<DocEgaisArtScanRequest, JSONObject> {
    override fun map(from: DocEgaisArtScanRequest): JSONObject {
        return JSONObject().apply {
            put("art_id", from.artId)
            put("doc_id", from.docOutId)
            put("mark", from.pdfBarcode)
            put("barcode", from.barcode)
            put("cell_barcode", from.cell)
        }
    }
}
