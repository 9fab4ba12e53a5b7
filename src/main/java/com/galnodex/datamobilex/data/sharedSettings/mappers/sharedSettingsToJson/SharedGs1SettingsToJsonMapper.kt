/*
 * Serializes the GS1 barcode parsing settings into one JSONObject. Flags and numbers are written
 * directly. Each optional GS1Tags or single AII value becomes a nested object built with
 * SharedAIISettingsToJsonMapper. Optional fields are written only when they are non-null, so a
 * reader must treat a missing key as "not set".
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONArray
import org.json.JSONObject

class SharedGs1SettingsToJsonMapper :
    Mapper<SharedSettingsEntity.Gs1, JSONObject> {
    override fun map(from: SharedSettingsEntity.Gs1): JSONObject {
        return JSONObject().apply {
            put("use_gs_parse", from.useGsParse)
            put("gs1_ai_is_prefix", from.gs1AiIsPrefix)
            // gs1_ai_sn and gs1_ai_sn2 are wrapped as {"data": [...]} by gs1AiToJson, while
            // gs1_ai_qty and additional_barcode_ai below are single AII objects with no data
            // wrapper.
            if (from.gs1AiSn != null) put("gs1_ai_sn", gs1AiToJson(from.gs1AiSn!!))
            if (from.gs1AiSn2 != null) put("gs1_ai_sn2", gs1AiToJson(from.gs1AiSn2!!))
            if (from.gs1AiQty != null) put(
                "gs1_ai_qty",
                SharedAIISettingsToJsonMapper().map(from.gs1AiQty!!)
            )
            put("tag10_length", from.tag10Length)
            put("qty_default_logic", from.qtyDefaultLogic)
            if (from.additionalBarcodeAi != null) put(
                "additional_barcode_ai",
                SharedAIISettingsToJsonMapper().map(from.additionalBarcodeAi!!)
            )
        }
    }

    private fun gs1AiToJson(from: GS1Tags): JSONObject {
        return JSONObject().apply {
            put("data", aiiToJsonArray(from.data))
        }
    }

    /**
     * Keeps list order, so the i-th AII becomes the i-th array element, and an empty list yields
     * [].
     */
    private fun aiiToJsonArray(from: List<GS1FullParser.AII>): JSONArray {
        val array = JSONArray()
        from.forEach { array.put(SharedAIISettingsToJsonMapper().map(it)) }
        return array
    }
}
