/*
 * Carries one DocDetails to verify, together with its docOutId and OperationType, as a REST object
 * body; toJson hands the whole request and the injected detail mapper to a request mapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.VerifyDocDetailRequestToJsonMapper
import org.json.JSONObject

/**
 * Being a data class, the private detailMapper also takes part in equals, hashCode, toString and
 * copy.
 */
data class VerifyDocDetailsRequest(
    private val detailMapper: DocDetailToRestJsonMapper,
    val docOutId: String,
    val operationType: OperationType,
    val docDetail: DocDetails
) : RestObjectBody() {
    override fun toJson(): JSONObject = VerifyDocDetailRequestToJsonMapper(detailMapper).map(this)
}
