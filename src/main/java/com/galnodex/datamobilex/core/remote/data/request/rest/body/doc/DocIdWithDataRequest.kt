/*
 * Sends a document id together with data of any type T, using a caller-supplied mapper that turns
 * T into a JSONObject. That mapper, docId and dataElementName configure a new
 * DocIdWithDataRequestToJsonMapper, which maps data on each toJson call.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocIdWithDataRequestToJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

open class DocIdWithDataRequest<T>(
    val docId: String,
    val dataElementName: String,
    val data: T,
    private val mapper: Mapper<T, JSONObject>
) : RestObjectBody() {
    override fun toJson(): JSONObject = DocIdWithDataRequestToJsonMapper(
        docId, dataElementName, mapper
    ).map(data)
}
