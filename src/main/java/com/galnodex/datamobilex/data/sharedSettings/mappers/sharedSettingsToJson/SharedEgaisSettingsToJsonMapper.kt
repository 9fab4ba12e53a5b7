/*
 * Writes the four EGAIS settings, INN, password, anticaptcha value and its use flag, into a new
 * JSONObject under fixed keys.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Настройки ЕГАИС
// ###################################################################################
class SharedEgaisSettingsToJsonMapper : Mapper<SharedSettingsEntity.Egais, JSONObject> {
    /**
     * Each value is stored as given. A null INN, password or anticaptcha value drops that key from
     * the output.
     */
    override fun map(from: SharedSettingsEntity.Egais): JSONObject {
        return JSONObject().apply {
            put("inn", from.inn)
            put("password", from.password)
            put("anticaptcha", from.anticaptcha)
            put("use_anticaptcha", from.useAnticaptcha)
        }
    }
}
