/*
 * Body that carries only a document id and is serialized through DocIdRequestToJsonMapper; the
 * class is open, so other requests may extend it.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocIdRequestToJsonMapper

import org.json.JSONObject

open class DocIdRequest(
    val docId: String
) : RestObjectBody() {
    override fun toJson(): JSONObject = DocIdRequestToJsonMapper().map(this)
}
