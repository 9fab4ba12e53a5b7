/*
 * Builds the buttons JSON from two optional parts: a remapping object from the remap mapper and a
 * hot_keys array from the hotkeys mapper, each added only when it is present.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedButtonsSettingsToJsonMapper : Mapper<SharedSettingsEntity.Buttons, JSONObject> {
    override fun map(from: SharedSettingsEntity.Buttons): JSONObject {
        val jsonObject = JSONObject().apply {
            // If both parts are null, the result is an empty object, not null.
            from.remapping?.let {
                put("remapping", SharedButtonsRemapSettingsToJsonMapper().map(it))
            }
            from.hotKeys?.let {
                put("hot_keys", SharedButtonsHotkeysSettingsToJsonMapper().map(it))
            }
        }
        return jsonObject
    }
}
