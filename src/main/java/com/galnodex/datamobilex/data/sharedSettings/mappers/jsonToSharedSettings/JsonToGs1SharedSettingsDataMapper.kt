/*
 * Converts the GS1 section of shared settings into a SharedSettingsEntity.Gs1, combining flat
 * values with nested application identifier entries. Every nested entry is turned into a
 * GS1FullParser.AII by getAIISettings, so all of them share its defaults. That covers the
 * gs1_ai_sn and gs1_ai_sn2 data arrays, the gs1_ai_qty object and additional_barcode_ai. The
 * serial-number and quantity helpers catch their own exceptions, so a failure there leaves only
 * that property null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.core.ext.getBooleanOrFalse
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONArray
import org.json.JSONObject

class JsonToGs1SharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Gs1?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Gs1? {
        return try {
            SharedSettingsEntity.Gs1().apply {
                useGsParse = from.getBooleanOrNull("use_gs_parse")
                gs1AiIsPrefix = from.getBooleanOrNull("gs1_ai_is_prefix")
                // Both serial-number lists go through one helper and differ only in the JSON key.
                gs1AiSn = getGs1AiSnSettings(from, "gs1_ai_sn")
                gs1AiSn2 = getGs1AiSnSettings(from, "gs1_ai_sn2")
                gs1AiQty = getGs1AiQty(from)
                tag10Length = from.getIntOrNull("tag10_length")
                qtyDefaultLogic = from.getBooleanOrNull("qty_default_logic")
                // Null when additional_barcode_ai is absent or is not an object. getAIISettings
                // has no try of its own, so an exception here reaches the outer catch and nulls
                // the whole section.
                additionalBarcodeAi = from.optJSONObject("additional_barcode_ai")?.let { getAIISettings(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns a GS1Tags holding an empty list, not null, when the key or its data array is
     * missing. Array elements that are not objects are skipped.
     */
    private fun getGs1AiSnSettings(
        from: JSONObject,
        jsonKey: String
    ): GS1Tags? {
        return try {
            val jsonObject = from.optJSONObject(jsonKey)
            val jsonArray: JSONArray? = jsonObject?.optJSONArray("data")
            val list = mutableListOf<GS1FullParser.AII>()
            jsonArray?.let {
                for (i in 0 until jsonArray.length()) {
                    jsonArray.optJSONObject(i)?.let { item ->
                        list.add(getAIISettings(item))
                    }
                }
            }

            GS1Tags().apply {
                data = list
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Missing booleans become false, code becomes an empty string, and length and floatLength
     * become 0, while data stays null when absent. For example, {"code": "A", "length": 8} gives
     * code A, length 8 and every other field at those defaults.
     */
    private fun getAIISettings(from: JSONObject): GS1FullParser.AII {
        return GS1FullParser.AII().apply {
            this.asQty = from.getBooleanOrFalse("as_qty")
            this.asSN = from.getBooleanOrFalse("as_s_n")
            this.useAsSN = from.getBooleanOrFalse("use_as_sn")
            this.useAsSN2 = from.getBooleanOrFalse("use_as_sn2")
            this.code = from.getStringOrNull("code") ?: ""
            this.length = from.getIntOrNull("length") ?: 0
            this.data = from.getStringOrNull("data")
            this.floatLength = from.getIntOrNull("float_length") ?: 0
        }
    }

    private fun getGs1AiQty(from: JSONObject): GS1FullParser.AII? {
        return try {
            val jsonObject = from.optJSONObject("gs1_ai_qty")
            // Any exception while reading gs1_ai_qty is printed and makes only gs1AiQty null.
            getAIISettings(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
