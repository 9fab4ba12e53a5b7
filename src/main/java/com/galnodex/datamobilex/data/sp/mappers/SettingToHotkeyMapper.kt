/*
 * Parses one JSON-encoded hotkey setting into a Hotkey. It returns null when the keycode is
 * missing or the action name matches no HotkeyAction constant, and char is optional. Malformed
 * JSON still throws from the JSONObject constructor.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.core.ext.getCharOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import org.json.JSONObject

class SettingToHotkeyMapper : Mapper<String, Hotkey?> {

    override fun map(from: String): Hotkey? {
        val jsonValue = JSONObject(from)

        val keycode = jsonValue.getIntOrNull("keycode")
        val actionStr = jsonValue.getStringOrNull("action")
        val action = actionStr?.let {
            // valueOf throws for an unknown name. The exception is caught and turned into null, so
            // a bad action rejects only this hotkey.
            try {
                HotkeyAction.valueOf(it)
            } catch (e: Exception) {
                null
            }
        }
        val char = jsonValue.getCharOrNull("char")

        return if (keycode != null && action != null) {
            Hotkey(
                keycode = keycode,
                action = action,
                char = char
            )
        } else null
    }
}
