/*
 * Writes AppUpdateExchangeFtpSettings into a JSONObject with the same keys as the system FTP
 * mapper. JsonToAppUpdateExchangeFtpSettingsMapper reads them back, and
 * AppUpdateExchangeSettingsToJsonMapper nests the result under "ftp".
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.update

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeFtpSettings
import org.json.JSONObject

class AppUpdateExchangeFtpSettingsToJsonMapper :
    Mapper<AppUpdateExchangeFtpSettings, JSONObject> {
    override fun map(from: AppUpdateExchangeFtpSettings): JSONObject {
        val json = JSONObject()
        json.put("endpoint", from.endpoint)
        json.put("login", from.login)
        json.put("password", from.password)
        json.put("port", from.port)
        json.put("is_sn_in_path", from.isSnInPath)
        // Both FTPS flags are written even when false. On reading, a missing flag also gives
        // false.
        json.put("is_use_ftps", from.isUseFtps)
        json.put("use_implicit_ftps", from.useImplicitFtps)
        return json
    }
}
