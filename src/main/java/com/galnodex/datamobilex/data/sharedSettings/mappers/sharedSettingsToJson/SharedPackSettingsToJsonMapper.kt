/*
 * Writes the pack settings as a two-key JSONObject holding prefix and number under those same
 * names, with no conversion of either value.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedPackSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.Pack, JSONObject> {
    override fun map(from: SharedSettingsEntity.Pack): JSONObject {
        return JSONObject().apply {
            put("prefix", from.prefix)
            put("number", from.number)
        }
    }
}
