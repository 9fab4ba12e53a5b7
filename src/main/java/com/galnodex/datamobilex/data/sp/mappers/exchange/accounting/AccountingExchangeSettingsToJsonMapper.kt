/*
 * Builds the full accounting exchange settings JSON: scalar flags and encoding codes at the top
 * level, plus one child object per transport. Each transport section is produced by its own
 * sub-mapper, which is created fresh on every call and holds no state.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import org.json.JSONObject

class AccountingExchangeSettingsToJsonMapper :
    Mapper<AccountingExchangeSettings, JSONObject> {
    override fun map(from: AccountingExchangeSettings): JSONObject {
        val json = JSONObject()
        // The type is stored as its id; on reading, an id unknown to AccountingExchangeType.fromId
        // falls back to LOCAL.
        json.put("type", from.type.id)
        json.put("is_use_encoding_bom", from.isUseEncodingBom)
        json.put("can_unload_offline_doc_many_times", from.canUnloadOfflineDocManyTimes)
        json.put("encoding_unload", from.encodingUnload.code)
        json.put("encoding_load", from.encodingLoad.code)
        // JsonToAccountingExchangeSettingsMapper loads all four sections with getJSONObject, so
        // none may be left out even when its transport is unused.
        json.put("online", AccountingExchangeOnlineSettingsToJsonMapper().map(from.online))
        json.put("ftp", AccountingExchangeFtpSettingsToJsonMapper().map(from.ftp))
        json.put("ya_disk", AccountingExchangeYaDiskSettingsToJsonMapper().map(from.yaDisk))
        json.put("bpo", AccountingExchangeBpoSettingsToJsonMapper().map(from.bpo))

        return json
    }
}
