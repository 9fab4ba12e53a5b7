/*
 * Builds the JSON body for printing by article, holding the article id, barcode and quantity under
 * art_id, barcode and qty.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintKmRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class PrintKmRequestToJsonMapper : Mapper<PrintKmRequest, JSONObject> {
    override fun map(from: PrintKmRequest): JSONObject = JSONObject().apply {
        put("art_id", from.artId)
        put("barcode", from.barcode)
        put("qty", from.qty)
    }
}
