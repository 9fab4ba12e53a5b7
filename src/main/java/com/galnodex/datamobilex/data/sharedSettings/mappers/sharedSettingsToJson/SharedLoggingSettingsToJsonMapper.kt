/*
 * Writes the two logging switches of SharedSettingsEntity.Logging into a flat JSONObject, one key
 * each. The key names are in snake case rather than the property names, and the values are passed
 * through unchanged.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedLoggingSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.Logging, JSONObject> {
    override fun map(from: SharedSettingsEntity.Logging): JSONObject {
        return JSONObject().apply {
            put("is_write_network_log", from.isWriteNetworkLog)
            put("is_logger_enabled", from.isLoggerEnabled)
        }
    }
}
