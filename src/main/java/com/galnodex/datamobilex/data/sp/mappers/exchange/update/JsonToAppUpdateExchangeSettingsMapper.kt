/*
 * Parses the stored text of the app update settings into AppUpdateExchangeSettings and passes the
 * "ftp" and "ya_disk" sub-objects to their own mappers. Its keys must match those that
 * AppUpdateExchangeSettingsToJsonMapper writes.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.update

import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import org.json.JSONObject

/**
 * Маппер JSON-строки
 * в доменную модель [AppUpdateExchangeSettings].
 */
class JsonToAppUpdateExchangeSettingsMapper :
    Mapper<String, AppUpdateExchangeSettings> {
    override fun map(from: String): AppUpdateExchangeSettings {
        // Text that is not a valid JSON object throws JSONException before any field is read.
        val json = JSONObject(from)
        // A type id that fromId resolves to null falls back to LOCAL. A missing "type", "ftp" or
        // "ya_disk" key throws JSONException.
        return AppUpdateExchangeSettings(
            type = AppUpdateExchangeType.fromId(json.getInt("type"))
                ?: AppUpdateExchangeType.LOCAL,
            ftp = JsonToAppUpdateExchangeFtpSettingsMapper()
                .map(json.getJSONObject("ftp")),
            yaDisk = JsonToAppUpdateExchangeYaDiskSettingsMapper()
                .map(json.getJSONObject("ya_disk"))
        )
    }
}
