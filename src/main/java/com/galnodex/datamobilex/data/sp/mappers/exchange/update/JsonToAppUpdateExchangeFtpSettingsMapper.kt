/*
 * Turns the "ftp" JSON object of the app update settings into AppUpdateExchangeFtpSettings.
 * JsonToAppUpdateExchangeSettingsMapper calls it for that object.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.update

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeFtpSettings
import org.json.JSONObject

class JsonToAppUpdateExchangeFtpSettingsMapper :
    Mapper<JSONObject, AppUpdateExchangeFtpSettings> {
    /**
     * endpoint, login, password, port and is_sn_in_path must be present, or getString, getInt and
     * getBoolean throw JSONException. A JSON without the FTPS keys still parses, with both flags
     * false.
     */
    override fun map(from: JSONObject): AppUpdateExchangeFtpSettings =
        AppUpdateExchangeFtpSettings(
            endpoint = from.getString("endpoint"),
            login = from.getString("login"),
            password = from.getString("password"),
            port = from.getInt("port"),
            isSnInPath = from.getBoolean("is_sn_in_path"),
            isUseFtps = from.optBoolean("is_use_ftps"),
            useImplicitFtps = from.optBoolean("use_implicit_ftps")
        )
}
