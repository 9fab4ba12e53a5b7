/*
 * Serialises AppUpdateExchangeSettings into a JSONObject with the type id and the nested "ftp" and
 * "ya_disk" objects. Unlike the system settings, it writes no encoding_unload key, and
 * JsonToAppUpdateExchangeSettingsMapper does not read one.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.update

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import org.json.JSONObject

/**
 * Маппер модели [AppUpdateExchangeSettings]
 * в JSON-объект.
 */
class AppUpdateExchangeSettingsToJsonMapper :
    Mapper<AppUpdateExchangeSettings, JSONObject> {
    override fun map(from: AppUpdateExchangeSettings): JSONObject {
        val json = JSONObject()
        // The id is stored, and an id that fromId cannot resolve is read back as LOCAL.
        json.put("type", from.type.id)
        json.put(
            "ftp",
            AppUpdateExchangeFtpSettingsToJsonMapper().map(from.ftp)
        )
        json.put(
            "ya_disk",
            AppUpdateExchangeYaDiskSettingsToJsonMapper().map(from.yaDisk)
        )
        return json
    }
}
