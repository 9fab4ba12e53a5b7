/*
 * Turns one SoundSettingsEntity into a JSONObject of type, filename and is_enabled. It is the
 * per-element step used by SharedSoundListSettingsToJsonMapper.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity
import org.json.JSONObject

class SharedSoundItemSettingsToJsonMapper :
    Mapper<SoundSettingsEntity, JSONObject> {
    override fun map(from: SoundSettingsEntity): JSONObject {
        return JSONObject().apply {
            put("type", from.type)
            put("filename", from.filename)
            put("is_enabled", from.isEnabled)
        }
    }
}
