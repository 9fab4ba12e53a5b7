/*
 * Serialises a barcode template into REST JSON. The type and length fields come first, then up to
 * five optional start/end segments, and each segment is written only when both of its bounds are
 * set.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class BarcodeTemplateToRestJsonMapper : Mapper<BarcodeTemplateEntity, JSONObject> {
    override fun map(from: BarcodeTemplateEntity): JSONObject {
        return JSONObject().apply {
            // The template type is sent one lower than its enum value, so a value of 1 is sent as
            // 0.
            put("type_id", from.templateType.value - 1)
            put("length", from.totalLength)
            put("barcode_type_id", from.barcodeType.value)

            val bcSegment = getSegment(from.bcStart, from.bcEnd)
            if (bcSegment != null) put("bc_segment", bcSegment)

            val kgSegment = getSegment(from.kgStart, from.kgEnd)
            if (kgSegment != null) put("kg_segment", kgSegment)

            val gmSegment = getSegment(from.gmStart, from.gmEnd)
            if (gmSegment != null) put("gm_segment", gmSegment)

            val snSegment = getSegment(from.snStart, from.snEnd)
            if (snSegment != null) put("sn_segment", snSegment)

            val qtySegment = getSegment(from.qtyStart, from.qtyEnd)
            if (qtySegment != null) put("qty_segment", qtySegment)
        }
    }

    /**
     * A bound of -1 on either side means the segment is unset, so this returns null and the caller
     * leaves the key out. For example, start 0 and end 12 give {"start":0,"end":12}.
     */
    fun getSegment(start: Int, end: Int): JSONObject? {
        if (start == -1 || end == -1) return null
        return JSONObject().apply {
            put("start", start)
            put("end", end)
        }
    }
}
