/*
 * Rebuilds BPO exchange settings from the JSONObject produced by
 * AccountingExchangeBpoSettingsToJsonMapper.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeBpoSettings
import org.json.JSONObject

class JsonToAccountingExchangeBpoSettingsMapper :
    Mapper<JSONObject, AccountingExchangeBpoSettings> {
    /**
     * Each field uses getInt, so a missing or non-numeric value throws JSONException and the whole
     * parent settings load fails.
     */
    override fun map(from: JSONObject) =
        AccountingExchangeBpoSettings(
            port = from.getInt("port"),
            connectTimeoutInSeconds = from.getInt("connect_timeout_in_seconds"),
            responseTimeoutInSeconds = from.getInt("response_timeout_in_seconds")
        )
}
