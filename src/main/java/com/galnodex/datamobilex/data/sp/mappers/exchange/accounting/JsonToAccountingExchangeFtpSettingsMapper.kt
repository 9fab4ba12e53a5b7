/*
 * Rebuilds FTP exchange settings from JSON, treating the connection fields as required and the two
 * FTPS flags as optional.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeFtpSettings
import org.json.JSONObject

class JsonToAccountingExchangeFtpSettingsMapper :
    Mapper<JSONObject, AccountingExchangeFtpSettings> {
    override fun map(from: JSONObject) = from.run {
        // The get* calls throw JSONException on a missing key, while optBoolean returns false, so
        // JSON lacking the FTPS keys yields plain FTP settings.
        AccountingExchangeFtpSettings(
            endpoint = getString("endpoint"),
            login = getString("login"),
            password = getString("password"),
            port = getInt("port"),
            isSnInPath = getBoolean("is_sn_in_path"),
            isUseFtps = optBoolean("is_use_ftps"),
            useImplicitFtps = optBoolean("use_implicit_ftps")
        )
    }
}
