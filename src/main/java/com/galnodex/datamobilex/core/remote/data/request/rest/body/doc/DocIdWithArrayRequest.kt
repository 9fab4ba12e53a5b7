/*
 * Sends a document id together with data of any type T. The caller's mapper turns T into a
 * JSONArray and is passed, with docId and dataElementName, to DocIdWithArrayRequestToJsonMapper,
 * which builds the final object from data.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocIdWithArrayRequestToJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONArray
import org.json.JSONObject

open class DocIdWithArrayRequest<T>(
    val docId: String,
    val dataElementName: String,
    val data: T,
    private val mapper: Mapper<T, JSONArray>
) : RestObjectBody() {

    override fun toJson(): JSONObject = DocIdWithArrayRequestToJsonMapper(
        docId, dataElementName, mapper
    ).map(data)
}
