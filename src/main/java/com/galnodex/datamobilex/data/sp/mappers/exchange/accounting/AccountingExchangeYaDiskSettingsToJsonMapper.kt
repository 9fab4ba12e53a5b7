/*
 * Writes Yandex Disk exchange settings to JSON, with login and token as optional strings and the
 * serial-number-in-path flag as a required boolean.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeYaDiskSettings
import org.json.JSONObject

class AccountingExchangeYaDiskSettingsToJsonMapper :
    Mapper<AccountingExchangeYaDiskSettings, JSONObject> {
    override fun map(from: AccountingExchangeYaDiskSettings): JSONObject {
        val json = JSONObject()
        // The reader takes login and token with getStringOrNull, so both may be absent.
        json.putNullable("login", from.login)
        json.putNullable("token", from.token)
        json.put("is_sn_in_path", from.isSnInPath)
        return json
    }
}
