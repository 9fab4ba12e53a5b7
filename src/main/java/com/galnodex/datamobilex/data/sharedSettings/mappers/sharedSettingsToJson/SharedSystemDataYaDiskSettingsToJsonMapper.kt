/*
 * Writes the YaDisk exchange settings as a two-key JSONObject, which
 * SharedSystemDataExchangeSettingsToJsonMapper nests under ya_disk. login and is_sn_in_path share
 * key names with the FTP mapper but live in separate objects.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedSystemDataYaDiskSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeYaDiskSettings, JSONObject> {
    override fun map(from: SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeYaDiskSettings): JSONObject {
        return JSONObject().apply {
            put("login", from.login)
            put("is_sn_in_path", from.isSnInPath)
        }
    }
}
