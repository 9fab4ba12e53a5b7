/*
 * Serializes the button remapping section as a four-key JSON object holding the scan, rfid, enter
 * and escape key settings, copied as they are. The buttons mapper uses it for its remapping entry.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedButtonsRemapSettingsToJsonMapper : Mapper<SharedSettingsEntity.ButtonsRemap, JSONObject> {
    override fun map(from: SharedSettingsEntity.ButtonsRemap): JSONObject {
        val jsonObject = JSONObject().apply {
            put("scan_key", from.scanKey)
            put("rfid_key", from.rfidKey)
            put("enter_key", from.enterKey)
            put("escape_key", from.escapeKey)
        }
        return jsonObject
    }
}
