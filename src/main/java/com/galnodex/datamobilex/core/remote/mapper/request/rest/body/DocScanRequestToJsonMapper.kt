/*
 * Builds the two-field JSON body for a document scan: the scanned barcode and a template id, both
 * copied unchanged from the request.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocScanRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class DocScanRequestToJsonMapper : Mapper<DocScanRequest, JSONObject> {
    override fun map(from: DocScanRequest): JSONObject {
        return JSONObject().apply {
            put("barcode", from.barcode)
            put("template_id", from.templateId)
        }
    }
}
