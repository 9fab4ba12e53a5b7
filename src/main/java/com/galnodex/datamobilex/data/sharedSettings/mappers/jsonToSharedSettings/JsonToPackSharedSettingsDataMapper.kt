/*
 * Reads the pack section, a string prefix and an integer number, from a JSON object into a new
 * Pack entity, and returns null if anything throws.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToPackSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Pack?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Pack? {
        return try {
            SharedSettingsEntity.Pack().apply {
                this.prefix = from.getStringOrNull("prefix")
                // Both fields keep whatever nullable value the helpers return, and the entity is
                // not checked afterwards, so the prefix and the number can both be null.
                this.number = from.getIntOrNull("number")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
