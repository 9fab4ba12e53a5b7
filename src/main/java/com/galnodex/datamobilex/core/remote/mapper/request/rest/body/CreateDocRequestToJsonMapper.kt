/*
 * Turns a document-creation request into a flat JSON object of five fields. The two warehouse ids
 * go out under numbered keys: the primary warehouse as 1 and the secondary as 2.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateDocRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class CreateDocRequestToJsonMapper : Mapper<CreateDocRequest, JSONObject> {
    override fun map(from: CreateDocRequest): JSONObject {
        return JSONObject().apply {
            put("template_id", from.templateId)
            put("client_id", from.clientId)
            put("warehouse_1_id", from.warehousePrimaryId)
            put("warehouse_2_id", from.warehouseSecondaryId)
            put("comment", from.comment)
        }
    }
}
