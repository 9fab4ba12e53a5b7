/*
 * Serializes one GS1FullParser.AII entry into a flat JSON object with seven snake_case keys, one
 * per property and none nested.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class SharedAIISettingsToJsonMapper : Mapper<GS1FullParser.AII, JSONObject> {
    override fun map(from: GS1FullParser.AII): JSONObject {
        val jsonObject = JSONObject()
        // Each value goes to put unchanged. With org.json, a null value removes the key instead of
        // writing JSON null.
        jsonObject.put("as_qty", from.asQty)
        jsonObject.put("as_s_n", from.asSN)
        jsonObject.put("code", from.code)
        jsonObject.put("float_length", from.floatLength)
        jsonObject.put("length", from.length)
        jsonObject.put("use_as_sn", from.useAsSN)
        jsonObject.put("use_as_sn2", from.useAsSN2)
        return jsonObject
    }

}
