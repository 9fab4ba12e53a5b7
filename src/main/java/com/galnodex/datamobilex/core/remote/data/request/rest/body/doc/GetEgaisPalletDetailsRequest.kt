/*
 * Request body holding a document id, an optional pack and an integer type, turned into JSON by a
 * dedicated mapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.GetEgaisPalletDetailsRequestToJsonMapper
import org.json.JSONObject

/**
 * The pack may be null; how a null pack appears in the JSON is decided by the mapper.
 */
data class GetEgaisPalletDetailsRequest(
    val docId: String,
    val pack: String?,
    val type: Int,
) : RestObjectBody() {
    override fun toJson(): JSONObject {
        return GetEgaisPalletDetailsRequestToJsonMapper().map(this)
    }
}
