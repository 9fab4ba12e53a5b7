/*
 * Sends a list of document ids as one JSON array under docs_ids. The list is converted by a new
 * primitive-list mapper on each call.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetDocHeadsListRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.PrimitiveListToJsonArrayMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class GetDocHeadsRequestToJsonMapper : Mapper<GetDocHeadsListRequest, JSONObject> {

    /**
     * This is the key under which the id array is sent; the body has no other field.
     */
    private val idsTag = "docs_ids"

    override fun map(from: GetDocHeadsListRequest): JSONObject {
        return JSONObject().apply {
            put(idsTag, PrimitiveListToJsonArrayMapper<String>().map(from.docIds))
        }
    }
}
