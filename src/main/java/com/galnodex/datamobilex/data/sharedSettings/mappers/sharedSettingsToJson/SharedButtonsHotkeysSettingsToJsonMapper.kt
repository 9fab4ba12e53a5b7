/*
 * Maps a list of hotkeys to a JSON array by passing each one through
 * SharedHotkeySettingsToJsonMapper. List order and duplicates are kept, and an empty list gives an
 * empty array.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import org.json.JSONArray

class SharedButtonsHotkeysSettingsToJsonMapper : Mapper<List<Hotkey>, JSONArray> {
    override fun map(from: List<Hotkey>): JSONArray {
        val jsonArray = JSONArray()
        for (item in from) {
            val jsonObject = SharedHotkeySettingsToJsonMapper().map(item)
            jsonArray.put(jsonObject)
        }
        return jsonArray
    }
}
