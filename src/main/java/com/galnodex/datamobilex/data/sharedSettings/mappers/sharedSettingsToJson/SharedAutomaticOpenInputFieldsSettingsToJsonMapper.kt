/*
 * Turns a set of input field types into a JSON array of one-key objects, one object per element,
 * in the set's iteration order.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

class SharedAutomaticOpenInputFieldsSettingsToJsonMapper :
    Mapper<Set<InputFieldsType>, JSONArray> {
    override fun map(from: Set<InputFieldsType>): JSONArray {
        val jsonArray = JSONArray()
        // An empty set yields an empty array.
        for (item in from) {
            val jsonObject = SharedAutomaticOpenInputFieldsItemSettingsToJsonMapper().map(item)
            jsonArray.put(jsonObject)
        }
        return jsonArray
    }
}
