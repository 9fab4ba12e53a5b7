/*
 * Maps a list of sound settings to a JSONArray in the same order, converting each item with a
 * fresh SharedSoundItemSettingsToJsonMapper. An empty list gives [].
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity
import org.json.JSONArray

class SharedSoundListSettingsToJsonMapper :
    Mapper<List<SoundSettingsEntity>, JSONArray> {
    override fun map(from: List<SoundSettingsEntity>): JSONArray {
        val array = JSONArray()
        from.forEach {
            array.put(SharedSoundItemSettingsToJsonMapper().map(it))
        }
        return array
    }
}
