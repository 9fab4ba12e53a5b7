/*
 * Holds the same fields as the verify-details request but is sent as a write-detail body; the
 * caller supplies the DocDetails mapper, which is passed on to the request mapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.WriteDetailRequestToJsonMapper
import org.json.JSONObject

/** REST API Write detail request */
data class WriteDetailRequest(
    private val detailMapper: DocDetailToRestJsonMapper,
    val docOutId: String,
    val operationType: OperationType,
    val docDetail: DocDetails
) : RestObjectBody() {
    /**
     * Each call wraps the injected detailMapper in a new request mapper, so a request always maps
     * with the mapper it was built with.
     */
    override fun toJson(): JSONObject = WriteDetailRequestToJsonMapper(detailMapper).map(this)
}
