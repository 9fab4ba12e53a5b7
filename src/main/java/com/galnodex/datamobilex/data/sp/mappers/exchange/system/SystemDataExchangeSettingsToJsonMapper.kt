/*
 * Serialises SystemDataExchangeSettings into one JSONObject. The type id and encoding code sit at
 * the top level, and the ftp and yaDisk parts are built by their own mappers and nested under
 * "ftp" and "ya_disk".
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.system

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import org.json.JSONObject

/**
 * Маппер доменной модели [SystemDataExchangeSettings]
 * в JSON-объект.
 */
class SystemDataExchangeSettingsToJsonMapper :
    Mapper<SystemDataExchangeSettings, JSONObject> {
    override fun map(from: SystemDataExchangeSettings): JSONObject {
        val json = JSONObject()
        // The enum's id is stored rather than its name. JsonToSystemDataExchangeSettingsMapper
        // turns it back with fromId and falls back to LOCAL when that gives null.
        json.put("type", from.type.id)
        // encodingUnload is stored by its code and read back with Encoding.getByCode.
        json.put("encoding_unload", from.encodingUnload.code)
        json.put(
            "ftp",
            SystemDataExchangeFtpSettingsToJsonMapper().map(from.ftp)
        )
        json.put(
            "ya_disk",
            SystemDataExchangeYaDiskSettingsToJsonMapper().map(from.yaDisk)
        )
        return json
    }
}
