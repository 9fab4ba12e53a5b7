/*
 * Converts the logging section of shared settings into a SharedSettingsEntity.Logging holding two
 * flags, each read with getBooleanOrNull: the network-log switch and the logger switch. An
 * exception while reading prints its trace and returns null for the section.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToLoggingSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Logging?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Logging? {
        return try {
            SharedSettingsEntity.Logging().apply {
                isWriteNetworkLog = from.getBooleanOrNull("is_write_network_log")
                isLoggerEnabled = from.getBooleanOrNull("is_logger_enabled")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
