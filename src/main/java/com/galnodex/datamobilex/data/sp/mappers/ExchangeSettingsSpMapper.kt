/*
 * Keeps three exchange settings groups in SharedPreferences, each as one JSON string under its own
 * key. read fetches the three strings, converts each with its JsonTo mapper, and uses that group's
 * default() when the key is absent, then builds ExchangeSettingsEntity from the results. save does
 * the reverse with the ToJson mappers and toString. Each group is handled separately, so a missing
 * key for one group does not affect the other two.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.data.sp.mappers.exchange.accounting.AccountingExchangeSettingsToJsonMapper
import com.galnodex.datamobilex.data.sp.mappers.exchange.accounting.JsonToAccountingExchangeSettingsMapper
import com.galnodex.datamobilex.data.sp.mappers.exchange.system.JsonToSystemDataExchangeSettingsMapper
import com.galnodex.datamobilex.data.sp.mappers.exchange.system.SystemDataExchangeSettingsToJsonMapper
import com.galnodex.datamobilex.data.sp.mappers.exchange.update.AppUpdateExchangeSettingsToJsonMapper
import com.galnodex.datamobilex.data.sp.mappers.exchange.update.JsonToAppUpdateExchangeSettingsMapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings

class ExchangeSettingsSpMapper : SharedPreferencesMapper<ExchangeSettingsEntity> {

    override fun read(sp: SharedPreferences): ExchangeSettingsEntity {
        val accountingJson = sp.getString("accounting", null)
        val systemDataJson = sp.getString("system_data", null)
        val appUpdateJson = sp.getString("app_update", null)
        // The mapper runs only for a non-null string, and a new mapper instance is created on each
        // call. For example, if only "accounting" is stored, accounting is parsed while systemData
        // and appUpdate come from default().
        val accounting = accountingJson
            ?.let(JsonToAccountingExchangeSettingsMapper()::map)
            ?: AccountingExchangeSettings.default()
        val systemData = systemDataJson
            ?.let(JsonToSystemDataExchangeSettingsMapper()::map)
            ?: SystemDataExchangeSettings.default()
        val appUpdate = appUpdateJson
            ?.let(JsonToAppUpdateExchangeSettingsMapper()::map)
            ?: AppUpdateExchangeSettings.default()

        return ExchangeSettingsEntity(
            accounting = accounting,
            systemData = systemData,
            appUpdate = appUpdate
        )
    }

    override fun save(sp: SharedPreferences, entity: ExchangeSettingsEntity) {
        sp.edit {
            // toString on the mapper result gives the text that read later hands back to the
            // matching JsonTo mapper. All three keys are rewritten together in one batch.
            putString("accounting", AccountingExchangeSettingsToJsonMapper().map(entity.accounting).toString())
            putString("system_data", SystemDataExchangeSettingsToJsonMapper().map(entity.systemData).toString())
            putString("app_update", AppUpdateExchangeSettingsToJsonMapper().map(entity.appUpdate).toString())
        }
    }
}
