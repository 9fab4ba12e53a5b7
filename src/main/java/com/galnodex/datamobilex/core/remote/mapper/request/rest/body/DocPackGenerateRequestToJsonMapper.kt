/*
 * Builds the body for generating a document pack. It carries only the request's document id under
 * doc_id, the same shape the plain doc-id mapper produces.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocPackGenerateRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class DocPackGenerateRequestToJsonMapper : Mapper<DocPackGenerateRequest, JSONObject> {
    override fun map(from: DocPackGenerateRequest): JSONObject {
        return JSONObject().apply {
            put("doc_id", from.docId)
        }
    }
}
