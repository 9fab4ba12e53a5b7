/*
 * Builds a SharedAppUpdateExchange settings object from a JSON object. It reads the exchange type
 * from the root, then reads the optional "ftp" and "ya_disk" nested objects through two private
 * helpers. Each helper catches its own failures and returns null for its block, so one broken
 * block does not void the whole result.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToAppUpdateExchangeSharedSettingsDataMapper :
  Mapper<JSONObject, SharedSettingsEntity.SharedAppUpdateExchange?> {

  override fun map(from: JSONObject): SharedSettingsEntity.SharedAppUpdateExchange? {
    return try {
      SharedSettingsEntity.SharedAppUpdateExchange().apply {
        // An absent type key or an unrecognised name both leave type null, because valueOf throws
        // on any name that is not an exact constant and the inner catch absorbs it.
        this.type = from.getStringOrNull("type")?.let {
          try {
            AppUpdateExchangeType.valueOf(it)
          } catch (e: Exception) {
            null
          }
        }
        // Each block is null when its key is missing or holds a non-object, since optJSONObject
        // returns null in both cases.
        this.ftp = getFtpSettings(from)
        this.yaDisk = getYaDiskSettings(from)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * Reads a smaller FTP shape than the accounting exchange uses: there are no FTPS flags, only
   * endpoint, credentials, port and is_sn_in_path.
   */
  private fun getFtpSettings(from: JSONObject): SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeFtpSettings? {
    return try {
      from.optJSONObject("ftp")?.let { json ->
        SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeFtpSettings().apply {
          this.endpoint = json.getStringOrNull("endpoint")
          this.login = json.getStringOrNull("login")
          this.password = json.getStringOrNull("password")
          this.port = json.getIntOrNull("port")
          this.isSnInPath = json.getBooleanOrNull("is_sn_in_path")
        }
      }
    } catch (e: Exception) {
      // Failure here clears only ftp; the outer map still returns an object carrying type and
      // yaDisk.
      e.printStackTrace()
      null
    }
  }

  private fun getYaDiskSettings(from: JSONObject): SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeYaDiskSettings? {
    return try {
      from.optJSONObject("ya_disk")?.let { json ->
        SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeYaDiskSettings().apply {
          this.login = json.getStringOrNull("login")
          this.isSnInPath = json.getBooleanOrNull("is_sn_in_path")
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }
}
