/*
 * Copies a print-article request into a flat JSON object, one key per field, with quantity sent
 * whole and as integer and fraction parts.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintArtRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class PrintArtRequestToJsonMapper : Mapper<PrintArtRequest, JSONObject> {
    /**
     * Any field holding null is left out of the object by org.json's put rather than sent as a
     * null value.
     */
    override fun map(from: PrintArtRequest): JSONObject = JSONObject().apply {
        put("art_id", from.artId)
        put("price", from.price)
        put("barcode", from.barcode)
        put("barcode_full", from.fullBarcode)
        put("qty", from.qty)
        put("qty_int", from.qtyInt)
        put("qty_fraction", from.qtyFraction)
        put("art_sn", from.artSn)
        put("gs1", from.gs1)
        put("is_need_print_copy", from.isNeedPrintCopy)
        put("unit_name", from.unitName)
        put("is_km", from.isKM)
    }
}
