/*
 * Builds the JSON body that assigns a warehouse to a document.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SetDocWarehouseRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class SetDocWarehouseRequestToJsonMapper : Mapper<SetDocWarehouseRequest, JSONObject> {
    override fun map(from: SetDocWarehouseRequest): JSONObject {
        return JSONObject().apply {
            put("doc_id", from.docOutId)
            // Only the id of the warehouse type and the id of the warehouse are sent, not the
            // whole objects.
            put("warehouse_type", from.warehouseType.id)
            put("warehouse_id", from.warehouse.id)
        }
    }
}
