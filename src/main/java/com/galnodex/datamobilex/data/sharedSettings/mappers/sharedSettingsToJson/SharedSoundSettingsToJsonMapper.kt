/*
 * Wraps the sound list in a JSONObject under sound_list, built by
 * SharedSoundListSettingsToJsonMapper. When soundList is null, the result is an empty object {}.
 * This differs from an empty list, which is written as {"sound_list": []}.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedSoundSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.Sound, JSONObject> {
    override fun map(from: SharedSettingsEntity.Sound): JSONObject {
        return JSONObject().apply {
            if (from.soundList != null) put(
                "sound_list",
                SharedSoundListSettingsToJsonMapper().map(from.soundList!!)
            )
        }
    }
}
