/*
 * Writes the FTP exchange settings as a flat JSONObject, which
 * SharedSystemDataExchangeSettingsToJsonMapper nests under ftp. The password goes in as held, and
 * port is passed to put without any range check.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedSystemDataFtpSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeFtpSettings, JSONObject> {
    override fun map(from: SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeFtpSettings): JSONObject {
        return JSONObject().apply {
            put("endpoint", from.endpoint)
            put("login", from.login)
            put("password", from.password)
            put("port", from.port)
            put("is_sn_in_path", from.isSnInPath)
        }
    }
}
