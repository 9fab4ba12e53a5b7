/*
 * Request body that assigns a warehouse entity to a document id, with a WarehouseType value
 * alongside. toJson delegates to SetDocWarehouseRequestToJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.SetDocWarehouseRequestToJsonMapper
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import org.json.JSONObject

data class SetDocWarehouseRequest(
    val docOutId: String,
    val warehouse: WarehouseEntity,
    val warehouseType: WarehouseType,
) : RestObjectBody() {

    override fun toJson(): JSONObject = SetDocWarehouseRequestToJsonMapper().map(this)
}
