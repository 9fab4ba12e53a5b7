/*
 * Builds a SharedAccountingExchange settings object from one JSON object. Top-level flags and enum
 * names are read from the root, and each transport block (online, ftp, ya_disk, bpo) is read from
 * its own nested object by a private helper that map calls once. Every enum is resolved with
 * valueOf inside its own try, so an unknown name nulls only that field. Each helper has its own
 * catch, so a failure inside one block leaves just that block null while the root fields and other
 * blocks are still filled.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToAccountingExchangeSharedSettingsDataMapper :
  Mapper<JSONObject, SharedSettingsEntity.SharedAccountingExchange?> {

  override fun map(from: JSONObject): SharedSettingsEntity.SharedAccountingExchange? {
    return try {
      SharedSettingsEntity.SharedAccountingExchange().apply {
        // valueOf matches the constant name exactly and case-sensitively, so a value with a
        // different case or spelling throws here and is swallowed, leaving type null without
        // aborting the rest of the mapping.
        this.type = from.getStringOrNull("type")?.let {
          try {
            AccountingExchangeType.valueOf(it)
          } catch (e: Exception) {
            null
          }
        }
        this.isUseEncodingBom = from.getBooleanOrNull("is_use_encoding_bom")
        this.canUnloadOfflineDocManyTimes = from.getBooleanOrNull("can_unload_offline_doc_many_times")
        // Unload and load encodings are parsed by separate guarded lookups, so one can hold a
        // value while the other stays null.
        this.encodingUnload = from.getStringOrNull("encoding_unload")?.let {
          try {
            Encoding.valueOf(it)
          } catch (e: Exception) {
            null
          }
        }
        this.encodingLoad = from.getStringOrNull("encoding_load")?.let {
          try {
            Encoding.valueOf(it)
          } catch (e: Exception) {
            null
          }
        }
        // The helpers do not depend on each other. Each one yields null when its key is absent or
        // not a JSON object, because optJSONObject returns null in both cases.
        this.online = getOnlineSettings(from)
        this.ftp = getFtpSettings(from)
        this.yaDisk = getYaDiskSettings(from)
        this.bpo = getBpoSettings(from)
      }
    } catch (e: Exception) {
      // Only an exception that escapes the per-field and per-block guards reaches here. The partly
      // built object is then discarded, and the caller gets null rather than a half-filled entity.
      e.printStackTrace()
      null
    }
  }

  /**
   * Reads the "online" block. This mapper applies no range check to the two timeout values, so
   * zero or negative seconds are stored as the lookup returns them.
   */
  private fun getOnlineSettings(from: JSONObject): SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeOnlineSettings? {
    return try {
      from.optJSONObject("online")?.let { json ->
        SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeOnlineSettings().apply {
          this.endpoint = json.getStringOrNull("endpoint")
          this.username = json.getStringOrNull("username")
          this.password = json.getStringOrNull("password")
          this.domain = json.getStringOrNull("domain")
          this.writeTimeoutInSeconds = json.getIntOrNull("write_timeout_in_seconds")
          this.readTimeoutInSeconds = json.getIntOrNull("read_timeout_in_seconds")
          this.isUseCertificates = json.getBooleanOrNull("is_use_certificates")
          this.isIgnoreRemoteSSLCertificates = json.getBooleanOrNull("is_ignore_remote_s_s_l_certificates")
          this.certificatePassword = json.getStringOrNull("certificate_password")
          // Each of the three enum fields has its own guard, so an unrecognised
          // certificate_protocol does not clear authenticationType or webProtocolScheme.
          this.certificateProtocol = json.getStringOrNull("certificate_protocol")?.let {
            try {
              WebProtocol.valueOf(it)
            } catch (e: Exception) {
              null
            }
          }
          this.authenticationType = json.getStringOrNull("authentication_type")?.let {
            try {
              AuthenticationType.valueOf(it)
            } catch (e: Exception) {
              null
            }
          }
          this.webProtocolScheme = json.getStringOrNull("web_protocol_scheme")?.let {
            try {
              WebProtocolScheme.valueOf(it)
            } catch (e: Exception) {
              null
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * Reads the "ftp" block. isUseFtps and useImplicitFtps are copied independently, so nothing here
   * keeps useImplicitFtps from being true while isUseFtps is false or null.
   */
  private fun getFtpSettings(from: JSONObject): SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeFtpSettings? {
    return try {
      from.optJSONObject("ftp")?.let { json ->
        SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeFtpSettings().apply {
          this.endpoint = json.getStringOrNull("endpoint")
          this.login = json.getStringOrNull("login")
          this.password = json.getStringOrNull("password")
          this.port = json.getIntOrNull("port")
          this.isSnInPath = json.getBooleanOrNull("is_sn_in_path")
          this.isUseFtps = json.getBooleanOrNull("is_use_ftps")
          this.useImplicitFtps = json.getBooleanOrNull("use_implicit_ftps")
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * Reads the "ya_disk" block, which carries only a login and the is_sn_in_path flag.
   */
  private fun getYaDiskSettings(from: JSONObject): SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeYaDiskSettings? {
    return try {
      from.optJSONObject("ya_disk")?.let { json ->
        SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeYaDiskSettings().apply {
          this.login = json.getStringOrNull("login")
          this.isSnInPath = json.getBooleanOrNull("is_sn_in_path")
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * Reads the "bpo" block: a port and two timeouts, all stored without validation.
   */
  private fun getBpoSettings(from: JSONObject): SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeBpoSettings? {
    return try {
      from.optJSONObject("bpo")?.let { json ->
        SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeBpoSettings().apply {
          this.port = json.getIntOrNull("port")
          this.connectTimeoutInSeconds = json.getIntOrNull("connect_timeout_in_seconds")
          this.responseTimeoutInSeconds = json.getIntOrNull("response_timeout_in_seconds")
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }
}
