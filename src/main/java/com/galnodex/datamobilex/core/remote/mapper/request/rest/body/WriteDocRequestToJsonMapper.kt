/*
 * Builds the JSON body for saving a whole document: a finished flag plus the document converted by
 * a DocToRestJsonMapper built on each call.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDocRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class WriteDocRequestToJsonMapper(
    private val detailMapper: DocDetailToRestJsonMapper
) : Mapper<WriteDocRequest, JSONObject> {
    override fun map(from: WriteDocRequest): JSONObject = JSONObject().apply {
        put("is_finished", from.isFinished)
        // withDetails = true includes the detail lines, converted by the injected detailMapper,
        // and the request's select and insert logs go to the same mapper.
        put(
            "doc", DocToRestJsonMapper(
                withDetails = true, detailMapper = detailMapper,
                selectLogs = from.selectLogs,
                insertLogs = from.insertLogs
            ).map(from.doc)
        )
    }
}
