/*
 * Serializes online exchange settings into a flat JSONObject, storing enums as codes, ids or the
 * enum value itself. JsonToAccountingExchangeOnlineSettingsMapper is the inverse and must be
 * changed in step with the keys and formats used here.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeOnlineSettings
import org.json.JSONObject

class AccountingExchangeOnlineSettingsToJsonMapper :
    Mapper<AccountingExchangeOnlineSettings, JSONObject> {
    override fun map(from: AccountingExchangeOnlineSettings): JSONObject {
        val json = JSONObject()
        json.put("endpoint", from.endpoint)
        json.put("username", from.username)
        json.put("password", from.password)
        // Domain and certificate_password are the only optional strings here; the reader takes
        // them with getStringOrNull, while every other string is required.
        json.putNullable("domain", from.domain)
        json.put("write_timeout_in_seconds", from.writeTimeoutInSeconds)
        json.put("read_timeout_in_seconds", from.readTimeoutInSeconds)
        json.put("is_use_certificates", from.isUseCertificates)
        json.put(
            "is_ignore_remote_ssl_certificates",
            from.isIgnoreRemoteSSLCertificates
        )
        json.putNullable(
            "certificate_password",
            from.certificatePassword
        )
        // The certificate protocol is stored as its numeric code, which the reader turns back into
        // the enum through WebProtocol.getByCode.
        json.put(
            "certificate_protocol",
            from.certificateProtocol.code
        )
        // The reader restores this by scanning AuthenticationType.entries for a matching id and
        // throws if none matches, so ids must stay stable.
        json.put("authentication_type", from.authenticationType.id)
        // The reader parses this value by constant name with valueOf and falls back to NOT_ALLOW
        // if the name is missing or unknown.
        json.put(
            "offline_mode_activation_type",
            from.offlineModeActivationType
        )
        // The value is read back by name with WebProtocolScheme.valueOf; an unrecognised or absent
        // name becomes NONE.
        json.put(
            "web_protocol_scheme",
            from.webProtocolScheme
        )
        return json
    }
}
