/*
 * Builds the one settings row for the rate-and-goods code stored in the online catalog settings.
 * get reads the current code and shows it as both the row's data and its visible value. On save,
 * the lambda reads the online catalog entity again, sets only rateGoodsId and saves it. Because
 * the entity is re-read, other online catalog fields saved in the meantime are not overwritten.
 */
package com.galnodex.datamobilex.repositories.settings.ref.integrations

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Provides one StringItem row for the rate-and-goods integration.
 */
class SettingsIntegrationsRateAndGoodsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) :
    DataSettingsItem {

    val idConst = SettingsItemConst.Integrations.RateAndGoods

    override fun get(): List<SettingsItem> {
        // Read once per get call.
        val settings = settingsManager.onlineCatalog()
        val rateAndGoodsCode = settings.rateGoodsId
        // Unlike the national catalog key, the edited value is stored as given, with no
        // empty-string default for null.
        return listOf(
            SettingsItem.Detail.StringItem(
                id = "INTEGRATIONS_RATE_AND_GOODS_GROUP_CODE",
                title = resourcesProvider.getString(R.string.title_settings_integrations_rate_and_goods_code),
                data = rateAndGoodsCode,
                valueTitle = rateAndGoodsCode,
                hint = resourcesProvider.getString(R.string.hint_settings_integrations_rate_and_goods_code),
                // После изменения обновляем настройки
                save = { _, value ->
                    val entity = settingsManager.onlineCatalog()
                    entity.rateGoodsId = value
                    settingsManager.saveOnlineCatalog(entity = entity)
                }
            )
        )
    }

}
