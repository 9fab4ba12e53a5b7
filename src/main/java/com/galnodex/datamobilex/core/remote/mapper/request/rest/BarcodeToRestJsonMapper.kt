/*
 * Serialises a Barcode for a REST request, sending its use-SN mode and its quantity input mode as
 * ids.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class BarcodeToRestJsonMapper : Mapper<Barcode, JSONObject> {
    override fun map(from: Barcode): JSONObject {
        return JSONObject().apply {
            put("value", from.barcode)
            put("unit_name", from.name)
            put("unit_coef", from.coef)
            put("use_sn_mode", from.useSn.id)
            put("is_deleted", from.isDeleted)
            // tare_weight is written only when tareWeight is non-null, so a missing weight leaves
            // the key out of the object.
            from.tareWeight?.let { put("tare_weight", it) }
            putNullable("unit_id", from.unitId)
            put("qty_input_mode", from.qtyInputMode.id)
        }
    }
}
