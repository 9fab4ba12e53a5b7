/*
 * Turns the FTP section of the app update settings into a flat five-key JSON object, which the app
 * update exchange mapper stores under its ftp key.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedAppUpdateFtpSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeFtpSettings, JSONObject> {
    override fun map(from: SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeFtpSettings): JSONObject {
        val jsonObject = JSONObject().apply {
            put("endpoint", from.endpoint)
            put("login", from.login)
            put("password", from.password)
            put("port", from.port)
            // Unlike the accounting exchange FTP object, this one has no FTPS keys.
            put("is_sn_in_path", from.isSnInPath)
        }
        return jsonObject
    }
}
