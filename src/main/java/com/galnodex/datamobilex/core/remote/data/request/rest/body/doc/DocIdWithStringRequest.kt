/*
 * Pairs a document id with one string value; toJson builds a DocIdWithStringRequestToJsonMapper
 * from docId and elementName, then maps data with it.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocIdWithStringRequestToJsonMapper

import org.json.JSONObject

open class DocIdWithStringRequest(
    val docId: String,
    val elementName: String,
    val data: String
) : RestObjectBody() {
    override fun toJson(): JSONObject = DocIdWithStringRequestToJsonMapper(
        docId, elementName
    ).map(data)
}
