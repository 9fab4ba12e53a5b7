/*
 * Holds a document-creation request in which only templateId is non-null; toJson leaves the JSON
 * layout, including how null fields appear, to a new CreateDocRequestToJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.CreateDocRequestToJsonMapper

import org.json.JSONObject

data class CreateDocRequest(
    val templateId: String,
    val clientId: String?,
    val warehousePrimaryId: String?,
    val warehouseSecondaryId: String?,
    val comment: String?
) : RestObjectBody() {
    override fun toJson(): JSONObject = CreateDocRequestToJsonMapper().map(this)
}
