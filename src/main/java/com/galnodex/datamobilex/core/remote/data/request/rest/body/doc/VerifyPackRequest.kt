/*
 * Unlike the other request bodies here, this one yields a JSONArray, built by a mapper from the
 * docOutId and the pack barcode.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestArrayBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.VerifyPackRequestToJsonMapper
import org.json.JSONArray

/** REST API Verify pack request */
data class VerifyPackRequest(
    val docOutId: String,
    val packBarcode: String
) : RestArrayBody() {
    override fun toJson(): JSONArray = VerifyPackRequestToJsonMapper().map(this)
}
