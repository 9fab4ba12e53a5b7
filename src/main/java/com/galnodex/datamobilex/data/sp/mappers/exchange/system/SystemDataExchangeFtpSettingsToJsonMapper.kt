/*
 * Writes SystemDataExchangeFtpSettings into a JSONObject under the keys that
 * JsonToSystemDataExchangeFtpSettingsMapper reads back. SystemDataExchangeSettingsToJsonMapper
 * nests the result under "ftp".
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.system

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeFtpSettings
import org.json.JSONObject

/**
 * Маппер доменной модели FTP-настроек обмена
 * [SystemDataExchangeFtpSettings] в JSON-объект.
 */
class SystemDataExchangeFtpSettingsToJsonMapper :
    Mapper<SystemDataExchangeFtpSettings, JSONObject> {
    override fun map(from: SystemDataExchangeFtpSettings): JSONObject {
        val json = JSONObject()
        json.put("endpoint", from.endpoint)
        json.put("login", from.login)
        // The password goes into the JSON exactly as held in the model, with no change by this
        // mapper.
        json.put("password", from.password)
        json.put("port", from.port)
        json.put("is_sn_in_path", from.isSnInPath)
        // Both FTPS flags are always written, even when false. The reader also accepts JSON
        // without them and treats a missing flag as false.
        json.put("is_use_ftps", from.isUseFtps)
        json.put("use_implicit_ftps", from.useImplicitFtps)
        return json
    }
}
