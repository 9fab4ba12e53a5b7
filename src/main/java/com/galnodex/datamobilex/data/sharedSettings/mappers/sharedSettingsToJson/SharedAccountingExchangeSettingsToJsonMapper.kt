/*
 * Builds the JSON form of the accounting exchange settings: five top-level scalar keys, then up to
 * four nested objects, one for each transport section that is set. map writes the scalars and
 * calls one private builder for each non-null section. Each builder only reads its own section and
 * returns a new JSONObject, so the builders share no state and their call order does not matter.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedAccountingExchangeSettingsToJsonMapper : Mapper<SharedSettingsEntity.SharedAccountingExchange, JSONObject> {
    override fun map(from: SharedSettingsEntity.SharedAccountingExchange): JSONObject {
        val jsonObject = JSONObject()
        // Scalar fields are written as they are. put with a null value removes the key rather than
        // storing JSON null, so a null field is simply absent from the output.
        jsonObject.put("type", from.type)
        jsonObject.put("is_use_encoding_bom", from.isUseEncodingBom)
        jsonObject.put("can_unload_offline_doc_many_times", from.canUnloadOfflineDocManyTimes)
        jsonObject.put("encoding_unload", from.encodingUnload)
        jsonObject.put("encoding_load", from.encodingLoad)
        // A null section is skipped, so the output has no "online" key at all rather than a null
        // or an empty object. The same holds for ftp, ya_disk and bpo below.
        from.online?.let {
            jsonObject.put("online", getOnlineSettings(it))
        }
        from.ftp?.let {
            jsonObject.put("ftp", getFtpSettings(it))
        }
        from.yaDisk?.let {
            jsonObject.put("ya_disk", getYaDiskSettings(it))
        }
        from.bpo?.let {
            jsonObject.put("bpo", getBpoSettings(it))
        }
        return jsonObject
    }

    /**
     * Flattens the online section into twelve keys, covering credentials, timeouts in seconds and
     * certificate settings, each copied without conversion.
     */
    private fun getOnlineSettings(
        sharedOnline: SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeOnlineSettings
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("endpoint", sharedOnline.endpoint)
        jsonObject.put("username", sharedOnline.username)
        jsonObject.put("password", sharedOnline.password)
        jsonObject.put("domain", sharedOnline.domain)
        jsonObject.put("write_timeout_in_seconds", sharedOnline.writeTimeoutInSeconds)
        jsonObject.put("read_timeout_in_seconds", sharedOnline.readTimeoutInSeconds)
        jsonObject.put("is_use_certificates", sharedOnline.isUseCertificates)
        // The key spells SSL as s_s_l, so readers must use exactly this string.
        jsonObject.put("is_ignore_remote_s_s_l_certificates", sharedOnline.isIgnoreRemoteSSLCertificates)
        jsonObject.put("certificate_password", sharedOnline.certificatePassword)
        jsonObject.put("certificate_protocol", sharedOnline.certificateProtocol)
        jsonObject.put("authentication_type", sharedOnline.authenticationType)
        jsonObject.put("web_protocol_scheme", sharedOnline.webProtocolScheme)
        return jsonObject
    }

    /**
     * FTP section: endpoint, credentials, port and the two FTPS flags, each under its own key.
     */
    private fun getFtpSettings(
        sharedFtp: SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeFtpSettings
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("endpoint", sharedFtp.endpoint)
        jsonObject.put("login", sharedFtp.login)
        jsonObject.put("password", sharedFtp.password)
        jsonObject.put("port", sharedFtp.port)
        jsonObject.put("is_sn_in_path", sharedFtp.isSnInPath)
        jsonObject.put("is_use_ftps", sharedFtp.isUseFtps)
        jsonObject.put("use_implicit_ftps", sharedFtp.useImplicitFtps)
        return jsonObject
    }

    private fun getYaDiskSettings(
        sharedYaDisk: SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeYaDiskSettings
    ): JSONObject {
        val yaDiskJsonObject = JSONObject()
        yaDiskJsonObject.put("login", sharedYaDisk.login)
        yaDiskJsonObject.put("is_sn_in_path", sharedYaDisk.isSnInPath)
        return yaDiskJsonObject
    }

    /**
     * The bpo section carries only a port and two timeouts given in seconds.
     */
    private fun getBpoSettings(
        sharedBpo: SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeBpoSettings
    ): JSONObject {
        val bpoJsonObject = JSONObject()
        bpoJsonObject.put("port", sharedBpo.port)
        bpoJsonObject.put("connect_timeout_in_seconds", sharedBpo.connectTimeoutInSeconds)
        bpoJsonObject.put("response_timeout_in_seconds", sharedBpo.responseTimeoutInSeconds)
        return bpoJsonObject
    }
}
