/*
 * Wraps one input field type in a JSON object with the single key "field", storing the enum value
 * itself rather than a converted string.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class SharedAutomaticOpenInputFieldsItemSettingsToJsonMapper : Mapper<InputFieldsType, JSONObject> {
    override fun map(from: InputFieldsType): JSONObject {
        val jsonObject = JSONObject().apply {
            put("field", from)
        }
        return jsonObject
    }
}
