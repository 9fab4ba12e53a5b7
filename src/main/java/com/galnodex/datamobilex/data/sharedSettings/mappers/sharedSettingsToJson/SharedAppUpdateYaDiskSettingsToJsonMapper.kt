/*
 * Writes the ya_disk section of the app update settings as a two-key JSON object (login and
 * is_sn_in_path) for the app update exchange mapper.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedAppUpdateYaDiskSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeYaDiskSettings, JSONObject> {
    override fun map(from: SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeYaDiskSettings): JSONObject {
        // The object is built and returned in one expression, and none of its keys is conditional.
        return JSONObject().apply {
            put("login", from.login)
            put("is_sn_in_path", from.isSnInPath)
        }
    }
}
