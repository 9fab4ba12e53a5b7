/*
 * Converts the app update exchange settings to JSON. The type key is always written, and an ftp or
 * ya_disk object is added only when that section is non-null. A fresh per-section mapper builds
 * each of those objects.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedAppUpdateExchangeSettingsToJsonMapper : Mapper<SharedSettingsEntity.SharedAppUpdateExchange, JSONObject> {
    override fun map(from: SharedSettingsEntity.SharedAppUpdateExchange): JSONObject {
        val jsonObject = JSONObject().apply {
            put("type", from.type)
            from.ftp?.let {
                put("ftp", SharedAppUpdateFtpSettingsToJsonMapper().map(it))
            }
            from.yaDisk?.let{
                put("ya_disk", SharedAppUpdateYaDiskSettingsToJsonMapper().map(it))
            }
        }
        return jsonObject
    }
}
