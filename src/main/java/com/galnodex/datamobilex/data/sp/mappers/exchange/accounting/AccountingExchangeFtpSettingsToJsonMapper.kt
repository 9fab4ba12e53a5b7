/*
 * Writes FTP exchange settings to a flat JSONObject whose keys match those read by
 * JsonToAccountingExchangeFtpSettingsMapper.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeFtpSettings
import org.json.JSONObject

class AccountingExchangeFtpSettingsToJsonMapper :
    Mapper<AccountingExchangeFtpSettings, JSONObject> {
    override fun map(from: AccountingExchangeFtpSettings): JSONObject {
        val json = JSONObject()
        json.put("endpoint", from.endpoint)
        json.put("login", from.login)
        json.put("password", from.password)
        json.put("port", from.port)
        json.put("is_sn_in_path", from.isSnInPath)
        // The reader takes is_use_ftps and use_implicit_ftps with optBoolean, so older JSON
        // without these two keys still loads, with both as false.
        json.put("is_use_ftps", from.isUseFtps)
        json.put("use_implicit_ftps", from.useImplicitFtps)
        return json
    }
}
