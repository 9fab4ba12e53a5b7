/*
 * Builds the JSON body for writing one document detail, with the same three keys as the detail
 * check: document id, operation type and converted detail.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDetailRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class WriteDetailRequestToJsonMapper(
    private val detailMapper: DocDetailToRestJsonMapper
) : Mapper<WriteDetailRequest, JSONObject> {
    override fun map(from: WriteDetailRequest): JSONObject {
        val oneObj = JSONObject().apply {
            put("doc_id", from.docOutId)
            put("operation_type", from.operationType.value)
            put("detail", detailMapper.map(from.docDetail))
        }

        return oneObj
    }
}
