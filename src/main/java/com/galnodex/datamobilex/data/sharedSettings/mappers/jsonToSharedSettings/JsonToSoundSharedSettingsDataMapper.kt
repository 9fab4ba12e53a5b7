/*
 * Builds the sound section of shared settings from the sound_list array inside a JSON object. map
 * wraps the list built by getSoundListSettings, which turns each object element into a
 * SoundSettingsEntity and fills in defaults for type, file name and enabled flag. The helper has
 * its own catch, so a failure while reading the list leaves soundList null but still returns a
 * Sound entity.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity
import org.json.JSONObject

class JsonToSoundSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Sound?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Sound? {
        return try {
            SharedSettingsEntity.Sound().apply {
                this.soundList = getSoundListSettings(from)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getSoundListSettings(from: JSONObject): List<SoundSettingsEntity>? {
        return try {
            val list = mutableListOf<SoundSettingsEntity>()
            // When sound_list is missing or is not an array, optJSONArray gives null, the loop
            // never runs and the list stays empty.
            val array = from.optJSONArray("sound_list")
            array?.let {
                for (i in 0 until it.length()) {
                    val item = array.optJSONObject(i)
                    item?.let {
                        val type = it.getStringOrNull("type")?.let { _type ->
                            try {
                                SoundType.valueOf(_type)
                            } catch (e: Exception) {
                                null
                            }
                        } ?: SoundType.SCANNER_OK
                        // An item {} becomes type SCANNER_OK, file scanner_ok.mp3 and enabled.
                        // Defaults apply per field, so an item that gives another type but no
                        // filename still gets scanner_ok.mp3.
                        list.add(SoundSettingsEntity().apply {
                            this.type = type
                            this.filename =
                                it.getStringOrNull("filename") ?: "scanner_ok.mp3"
                            this.isEnabled = it.getBooleanOrNull("is_enabled") ?: true
                        })
                    }
                }
            }
            // An empty list becomes null, so callers see no array and an array with no object
            // items the same way.
            list.ifEmpty { null }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
