/*
 * Converts one Hotkey into a JSONObject that holds its keycode, action and char under keys of the
 * same names.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import org.json.JSONObject

class HotkeyToSettingMapper : Mapper<Hotkey, JSONObject> {
    override fun map(from: Hotkey): JSONObject {
        return JSONObject().apply {
            put("keycode", from.keycode)
            put("action", from.action)
            put("char", from.char)
        }
    }
}
