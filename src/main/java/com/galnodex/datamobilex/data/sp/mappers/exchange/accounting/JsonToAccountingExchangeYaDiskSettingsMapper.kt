/*
 * Rebuilds Yandex Disk exchange settings from JSON; login and token may be absent, while
 * is_sn_in_path is required.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeYaDiskSettings
import org.json.JSONObject

class JsonToAccountingExchangeYaDiskSettingsMapper :
    Mapper<JSONObject, AccountingExchangeYaDiskSettings> {
    /**
     * getBoolean throws JSONException if is_sn_in_path is missing, which aborts the enclosing
     * settings load.
     */
    override fun map(from: JSONObject) =
        AccountingExchangeYaDiskSettings(
            login = from.getStringOrNull("login"),
            token = from.getStringOrNull("token"),
            isSnInPath = from.getBoolean("is_sn_in_path"),
        )
}
