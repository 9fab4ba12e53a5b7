/*
 * Turns one Hotkey into a three-key JSONObject. The action property is stored under hotkey_action,
 * not action, so readers must look it up by that name.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import org.json.JSONObject

class SharedHotkeySettingsToJsonMapper :
    Mapper<Hotkey, JSONObject> {
    override fun map(from: Hotkey): JSONObject {
        return JSONObject().apply {
            put("keycode", from.keycode)
            put("hotkey_action", from.action)
            put("char", from.char)
        }
    }
}
