/*
 * Serializes a document line's barcode and unit fields into one JSON object. Most values come from
 * the line's barcode, and the unit values come from its log.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class DocDetailsBarcodeToRestJsonMapper : Mapper<DocDetails, JSONObject> {
    override fun map(from: DocDetails): JSONObject {
        return JSONObject().apply {
            putNullable("value", from.barcode.barcode)
            putNullable("use_sn_mode", from.barcode.useSn.id)
            putNullable("is_deleted", from.barcode.isDeleted)
            put("tare_weight", from.barcode.tareWeight)

            putNullable("unit_id", from.log.unitId)
            // The log values take priority. The barcode's name and coef are used only when the
            // log's value is null, so a null log coef with a barcode coef of 6 sends 6.
            putNullable("unit_name", from.log.unitName ?: from.barcode.name)
            putNullable("unit_coef", from.log.unitCoef ?: from.barcode.coef)
            putNullable("unit_qty", from.log.unitQty)

            put("qty_input_mode", from.barcode.qtyInputMode.id)
        }
    }
}
