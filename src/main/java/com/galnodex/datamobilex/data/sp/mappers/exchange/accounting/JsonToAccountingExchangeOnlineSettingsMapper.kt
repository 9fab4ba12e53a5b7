/*
 * Parses online exchange settings from JSON, reversing
 * AccountingExchangeOnlineSettingsToJsonMapper. Plain fields are required and throw JSONException
 * if absent. Enum fields are decoded by code, by id, or by name, with fallbacks only for the two
 * name-based ones.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeOnlineSettings
import org.json.JSONObject

class JsonToAccountingExchangeOnlineSettingsMapper :
    Mapper<JSONObject, AccountingExchangeOnlineSettings> {
    /**
     * Only domain and certificate_password are optional strings; every other scalar key must be
     * present.
     */
    override fun map(from: JSONObject) =
        AccountingExchangeOnlineSettings(
            endpoint = from.getString("endpoint"),
            username = from.getString("username"),
            password = from.getString("password"),
            domain = from.getStringOrNull("domain"),
            writeTimeoutInSeconds = from.getInt("write_timeout_in_seconds"),
            readTimeoutInSeconds = from.getInt("read_timeout_in_seconds"),
            isUseCertificates = from.getBoolean("is_use_certificates"),
            isIgnoreRemoteSSLCertificates = from.getBoolean(
                "is_ignore_remote_ssl_certificates"
            ),
            certificatePassword = from.getStringOrNull("certificate_password"),
            certificateProtocol = WebProtocol.getByCode(from.getInt("certificate_protocol")),
            authenticationType = from.getInt("authentication_type").let { id ->
                AuthenticationType.entries.first { it.id == id }
            },
            offlineModeActivationType = from.getStringOrNull(
                "offline_mode_activation_type"
            )
                ?.let {
                    // valueOf throws IllegalArgumentException for an unknown name, such as one
                    // from a renamed constant; catching it yields null, which the elvis below
                    // turns into NOT_ALLOW. A null from getStringOrNull skips parsing and also
                    // ends at NOT_ALLOW.
                    try {
                        OfflineModeActivationType.valueOf(it)
                    } catch (e: Exception) {
                        null
                    }
                } ?: OfflineModeActivationType.NOT_ALLOW,
            webProtocolScheme = from.getStringOrNull("web_protocol_scheme")?.let {
                // The same name-based parse as above: an unknown or absent name ends as
                // WebProtocolScheme.NONE instead of failing the whole load.
                try {
                    WebProtocolScheme.valueOf(it)
                } catch (e: Exception) {
                    null
                }
            } ?: WebProtocolScheme.NONE
        )
}
