/*
 * Builds the body for creating a new barcode for an article. It holds top-level article, unit,
 * barcode and coefficient fields, plus a nested params object.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GenerateNewBarcodeRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class GenerateNewBarcodeRequestToJsonMapper : Mapper<GenerateNewBarcodeRequest, JSONObject> {
    override fun map(from: GenerateNewBarcodeRequest): JSONObject {
        return JSONObject().apply {
            put("art_id", from.artId)
            putNullable("unit_id", from.unitId)
            put("barcode", from.barcode)
            put("unit_coef", from.unitCoef)
            // The three parameters go in a nested object keyed by the strings 1, 2 and 3, not in a
            // JSON array.
            put("params", JSONObject().apply {
                put("1", from.param1)
                put("2", from.param2)
                put("3", from.param3)
            })
        }
    }
}
