/*
 * Maps the shared data-exchange section from JSON into one entity. It holds an exchange type and
 * an unload encoding, both parsed as enums, plus optional ftp and ya_disk sub-objects built by two
 * private helpers. map sets the enums first and then calls the helpers. Each helper catches its
 * own exceptions, so a broken sub-object yields null for that part while the rest is kept. Only an
 * exception escaping map itself makes the whole result null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToSystemDataExchangeSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.SharedSystemDataExchange?> {
    override fun map(from: JSONObject): SharedSettingsEntity.SharedSystemDataExchange? {
        return try {
            SharedSettingsEntity.SharedSystemDataExchange().apply {
                // An unknown or differently cased type name is caught and leaves type null; unlike
                // the quick-action mapper, there is no fallback to a default.
                this.type = from.getStringOrNull("type")?.let {
                    try {
                        SystemDataExchangeType.valueOf(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                this.encodingUnload = from.getStringOrNull("encoding_unload")?.let {
                    try {
                        Encoding.valueOf(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                // The two sub-settings are independent, so either may be null while the other is
                // set.
                this.ftp = getFtpSettings(from)
                this.yaDisk = getYaDiskSettings(from)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getFtpSettings(from: JSONObject): SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeFtpSettings? {
        return try {
            // optJSONObject gives null when "ftp" is absent or is not an object, and let then
            // returns null, so the result has no FTP settings at all rather than an empty set.
            val ftpSettings = from.optJSONObject("ftp")
            ftpSettings?.let {
                SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeFtpSettings().apply {
                    this.endpoint = it.getStringOrNull("endpoint")
                    this.login = it.getStringOrNull("login")
                    this.password = it.getStringOrNull("password")
                    this.port = it.getIntOrNull("port")
                    this.isSnInPath = it.getBooleanOrNull("is_sn_in_path")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getYaDiskSettings(from: JSONObject): SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeYaDiskSettings? {
        return try {
            // ya_disk follows the same pattern but reads only login and is_sn_in_path, with no
            // endpoint, password or port.
            val yaDiskSetting = from.optJSONObject("ya_disk")
            yaDiskSetting?.let {
                SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeYaDiskSettings().apply {
                    this.login = it.getStringOrNull("login")
                    this.isSnInPath = it.getBooleanOrNull("is_sn_in_path")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
