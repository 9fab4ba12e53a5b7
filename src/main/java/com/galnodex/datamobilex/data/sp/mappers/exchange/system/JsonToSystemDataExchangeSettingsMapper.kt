/*
 * Parses the stored text of the system exchange settings into SystemDataExchangeSettings and hands
 * the "ftp" and "ya_disk" sub-objects to their own JSON mappers. It reads the same keys that
 * SystemDataExchangeSettingsToJsonMapper writes, so a key renamed on one side must be renamed on
 * the other.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.system

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import org.json.JSONObject

/**
 * Маппер JSON-строки
 * в доменную модель [SystemDataExchangeSettings].
 */
class JsonToSystemDataExchangeSettingsMapper :
    Mapper<String, SystemDataExchangeSettings> {
    override fun map(from: String): SystemDataExchangeSettings {
        // Text that is not a valid JSON object throws JSONException here, before any field is
        // read.
        val json = JSONObject(from)
        // When fromId gives null for the stored id, LOCAL is used instead. A missing "type",
        // "encoding_unload", "ftp" or "ya_disk" key still throws JSONException.
        return SystemDataExchangeSettings(
            type = SystemDataExchangeType.fromId(json.getInt("type"))
                ?: SystemDataExchangeType.LOCAL,
            encodingUnload = Encoding.getByCode(json.getString("encoding_unload")),
            ftp = JsonToSystemDataExchangeFtpSettingsMapper()
                .map(json.getJSONObject("ftp")),
            yaDisk = JsonToSystemDataExchangeYaDiskSettingsMapper()
                .map(json.getJSONObject("ya_disk"))
        )
    }
}
