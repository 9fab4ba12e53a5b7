/*
 * Wraps a request's document id as doc_id, the only field of the JSON object.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocIdRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class DocIdRequestToJsonMapper : Mapper<DocIdRequest, JSONObject> {
    override fun map(from: DocIdRequest): JSONObject {
        return JSONObject().apply {
            put("doc_id", from.docId)
        }
    }
}
