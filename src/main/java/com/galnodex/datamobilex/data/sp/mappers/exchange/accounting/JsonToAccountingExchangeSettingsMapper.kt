/*
 * Parses the stored accounting exchange settings string into settings: first the top-level type,
 * flags and encodings, then each transport section passed to its own JSON-to-settings mapper. Any
 * required key missing at either level throws JSONException from JSONObject, so a partial document
 * is not loaded.
 */
package com.galnodex.datamobilex.data.sp.mappers.exchange.accounting

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import org.json.JSONObject

class JsonToAccountingExchangeSettingsMapper :
    Mapper<String, AccountingExchangeSettings> {
    /**
     * Маппинг JSON в [AccountingExchangeSettings]
     */
    override fun map(from: String) = JSONObject(from).run {
        // getInt still throws if type is absent; the LOCAL fallback applies only when fromId
        // returns null for an unrecognised id.
        AccountingExchangeSettings(
            type = getInt("type").let { id -> AccountingExchangeType.fromId(id) }
                ?: AccountingExchangeType.LOCAL,
            isUseEncodingBom = getBoolean("is_use_encoding_bom"),
            canUnloadOfflineDocManyTimes = getBoolean(
                "can_unload_offline_doc_many_times"
            ),
            encodingUnload = Encoding.getByCode(getString("encoding_unload")),
            encodingLoad = Encoding.getByCode(getString("encoding_load")),
            online = with(JsonToAccountingExchangeOnlineSettingsMapper()) {
                // getJSONObject throws if online is missing or not an object, so the writer must
                // always emit all four sections.
                map(getJSONObject("online"))
            },
            ftp = with(JsonToAccountingExchangeFtpSettingsMapper()) {
                map(getJSONObject("ftp"))
            },
            yaDisk = with(JsonToAccountingExchangeYaDiskSettingsMapper()) {
                map(getJSONObject("ya_disk"))
            },
            bpo = with(JsonToAccountingExchangeBpoSettingsMapper()) {
                map(getJSONObject("bpo"))
            }
        )
    }
}
