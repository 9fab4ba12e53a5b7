/*
 * Converts BPO exchange settings into a flat JSONObject of three values under snake_case keys.
 * JsonToAccountingExchangeBpoSettingsMapper reads these exact keys back with getInt, so renaming a
 * key here breaks reading stored settings.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeBpoSettings
import org.json.JSONObject

class AccountingExchangeBpoSettingsToJsonMapper :
    Mapper<AccountingExchangeBpoSettings, JSONObject> {
    override fun map(from: AccountingExchangeBpoSettings): JSONObject {
        val json = JSONObject()
        json.put("port", from.port)
        json.put("connect_timeout_in_seconds", from.connectTimeoutInSeconds)
        json.put("response_timeout_in_seconds", from.responseTimeoutInSeconds)
        return json
    }
}
