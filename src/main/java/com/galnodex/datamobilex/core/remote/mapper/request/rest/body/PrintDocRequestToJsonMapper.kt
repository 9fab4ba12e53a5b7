/*
 * Builds the JSON body for printing a document, which carries nothing but the document id under
 * doc_id.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class PrintDocRequestToJsonMapper : Mapper<PrintDocRequest, JSONObject> {
    override fun map(from: PrintDocRequest): JSONObject = JSONObject().apply {
        put("doc_id", from.docId)
    }
}
