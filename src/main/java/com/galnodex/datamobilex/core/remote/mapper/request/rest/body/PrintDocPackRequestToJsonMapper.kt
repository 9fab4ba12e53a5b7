/*
 * Builds the JSON body for printing a document pack, holding only the document id and the
 * request's pack value under pack_barcode.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocPackRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class PrintDocPackRequestToJsonMapper : Mapper<PrintDocPackRequest, JSONObject> {
    override fun map(from: PrintDocPackRequest): JSONObject = JSONObject().apply {
        put("doc_id", from.docId)
        put("pack_barcode", from.pack)
    }
}
