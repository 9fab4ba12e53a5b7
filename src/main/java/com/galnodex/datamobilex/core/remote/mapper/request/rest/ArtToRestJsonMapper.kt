/*
 * Serialises an Art into a REST JSON object and builds its nested parts with the other request
 * mappers. Attributes go through ArtAttributesNameToRestJsonMapper, and barcodes go through
 * ListToJsonArrayMapper wrapping BarcodeToRestJsonMapper. Enum-like fields are sent as their
 * value, code or id.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray
import org.json.JSONObject

class ArtToRestJsonMapper : Mapper<Art, JSONObject> {

    override fun map(from: Art): JSONObject = JSONObject().apply {
        put("id", from.id)
        put("name", from.name)
        put(
            "attributes", ArtAttributesNameToRestJsonMapper().map(
                ArtAttributesNameEntity().apply {
                    attribute1 = from.attr1
                    attribute2 = from.attr2
                    attribute3 = from.attr3
                    attribute4 = from.attr4
                    attribute5 = from.attr5
                    attribute6 = from.attr6
                    attribute7 = from.attr7
                    attribute8 = from.attr8
                    attribute9 = from.attr9
                    attribute10 = from.attr10
                }
            )
        )
        put("price", from.price)
        put("price_discount", from.priceDiscount)
        put(
            "is_use_sn",
            from.isUseSn
        )
        put("is_deleted", from.isDeleted)
        put("mark_type", from.markType.value)
        put("measure_type", from.measureType.code)
        // The snTypes collection is copied into a JSONArray, and an empty collection gives [].
        put("sn_types", JSONArray(from.snTypes))
        put("rest", from.rest)
        put(
            "barcodes",
            ListToJsonArrayMapper(
                BarcodeToRestJsonMapper()
            ).map(from.barcodes)
        )
        // The tolerance value is sent under the weight_task key, not under a key named after it.
        put("weight_task", from.tolerance)
        put("qty_input_mode", from.qtyInputMode.value)
        put("parent_id", from.parentId)
        put("type", from.type.id)
    }
}
