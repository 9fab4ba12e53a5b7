/*
 * Turns the nested "ftp" JSON object of the system exchange settings into
 * SystemDataExchangeFtpSettings. JsonToSystemDataExchangeSettingsMapper calls it for that object.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.system

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeFtpSettings
import org.json.JSONObject

class JsonToSystemDataExchangeFtpSettingsMapper :
    Mapper<JSONObject, SystemDataExchangeFtpSettings> {
    /**
     * endpoint, login, password, port and is_sn_in_path are required, and a missing one throws
     * JSONException. The two FTPS flags use optBoolean, so when they are absent or not boolean
     * they become false.
     */
    override fun map(from: JSONObject): SystemDataExchangeFtpSettings =
        SystemDataExchangeFtpSettings(
            endpoint = from.getString("endpoint"),
            login = from.getString("login"),
            password = from.getString("password"),
            port = from.getInt("port"),
            isSnInPath = from.getBoolean("is_sn_in_path"),
            isUseFtps = from.optBoolean("is_use_ftps"),
            useImplicitFtps = from.optBoolean("use_implicit_ftps")
        )
}
