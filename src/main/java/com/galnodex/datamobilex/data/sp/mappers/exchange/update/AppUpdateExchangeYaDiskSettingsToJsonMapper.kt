/*
 * Writes AppUpdateExchangeYaDiskSettings into the "ya_disk" JSONObject of the app update settings,
 * using the same keys that JsonToAppUpdateExchangeYaDiskSettingsMapper reads.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.update

import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeYaDiskSettings
import org.json.JSONObject

class AppUpdateExchangeYaDiskSettingsToJsonMapper :
    Mapper<AppUpdateExchangeYaDiskSettings, JSONObject> {
    override fun map(from: AppUpdateExchangeYaDiskSettings): JSONObject {
        val json = JSONObject()
        // putNullable handles the nullable login and token, which the reader takes back with
        // getStringOrNull. is_sn_in_path is always written.
        json.putNullable("login", from.login)
        json.putNullable("token", from.token)
        json.put("is_sn_in_path", from.isSnInPath)
        return json
    }
}
