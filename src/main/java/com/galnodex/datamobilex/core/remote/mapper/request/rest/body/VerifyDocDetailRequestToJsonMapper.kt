/*
 * Builds the JSON body for checking one document detail: document id, operation type and the
 * detail converted by the injected DocDetailToRestJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyDocDetailsRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class VerifyDocDetailRequestToJsonMapper(
    private val detailMapper: DocDetailToRestJsonMapper
) : Mapper<VerifyDocDetailsRequest, JSONObject> {
    override fun map(from: VerifyDocDetailsRequest): JSONObject {
        val oneObj = JSONObject().apply {
            put("doc_id", from.docOutId)
            put("operation_type", from.operationType.value)
            put("detail", detailMapper.map(from.docDetail))

        }

        return oneObj
    }
}
