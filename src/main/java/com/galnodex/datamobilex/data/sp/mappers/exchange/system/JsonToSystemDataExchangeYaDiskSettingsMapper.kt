/*
 * Builds SystemDataExchangeYaDiskSettings from the "ya_disk" JSON object of the system exchange
 * settings.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.system

import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeYaDiskSettings
import org.json.JSONObject

class JsonToSystemDataExchangeYaDiskSettingsMapper :
    Mapper<JSONObject, SystemDataExchangeYaDiskSettings> {
    /**
     * login and token are read with getStringOrNull into nullable fields. is_sn_in_path has no
     * default, so getBoolean throws JSONException when it is missing or not a boolean.
     */
    override fun map(from: JSONObject): SystemDataExchangeYaDiskSettings =
        SystemDataExchangeYaDiskSettings(
            login = from.getStringOrNull("login"),
            token = from.getStringOrNull("token"),
            isSnInPath = from.getBoolean("is_sn_in_path")
        )
}
