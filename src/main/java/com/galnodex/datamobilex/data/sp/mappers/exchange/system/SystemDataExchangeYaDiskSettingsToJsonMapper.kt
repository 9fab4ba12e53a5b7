/*
 * Writes SystemDataExchangeYaDiskSettings into the "ya_disk" JSONObject.
 * SystemDataExchangeSettingsToJsonMapper nests this object, and
 * JsonToSystemDataExchangeYaDiskSettingsMapper reads it back.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.system

import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeYaDiskSettings
import org.json.JSONObject

class SystemDataExchangeYaDiskSettingsToJsonMapper :
    Mapper<SystemDataExchangeYaDiskSettings, JSONObject> {
    override fun map(from: SystemDataExchangeYaDiskSettings): JSONObject {
        val json = JSONObject()
        // login and token go through putNullable because they are nullable. The reader takes them
        // back with getStringOrNull.
        json.putNullable("login", from.login)
        json.putNullable("token", from.token)
        json.put("is_sn_in_path", from.isSnInPath)
        return json
    }
}
