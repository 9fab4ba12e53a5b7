/*
 * Builds the Exchange settings screen as one top-level group of navigation categories: accounting
 * exchange, system data upload and, depending on the build, app updates. get() looks up every
 * title and subtitle through ResourcesProvider each time it runs, and it reads the build's update
 * flag at the same moment. The flag therefore decides whether the app update entry appears in that
 * call's result.
 */
package com.galnodex.datamobilex.repositories.settings.ref.exchange

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsExchangeItems(
    private val resourcesProvider: ResourcesProvider,
    private val appBuildInfo: AppBuildInfo,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Exchange.Types

    override fun get(): List<SettingsItem> {
        val items = buildList {
            SettingsItem.CategoryItem(
                id = "EXCHANGE_GROUP_TYPES_GROUP_ACCOUNTING",
                title = resourcesProvider.getString(R.string.title_settings_exchange_accounting),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_exchange_accounting),
            ).run(::add)
            SettingsItem.CategoryItem(
                id = "EXCHANGE_GROUP_TYPES_GROUP_UNLOAD_SYSTEM_DATA",
                title = resourcesProvider.getString(R.string.title_settings_exchange_system_data),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_exchange_system_data),
            ).run(::add)
            // The app update entry is added only when the build allows updates. Otherwise the
            // group holds two entries, with accounting first and system data second.
            if (appBuildInfo.isAllowAppUpdates) {
                SettingsItem.CategoryItem(
                    id = "EXCHANGE_GROUP_TYPES_GROUP_APP_UPDATE",
                    title = resourcesProvider.getString(R.string.title_settings_exchange_app_update),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_exchange_app_update),
                ).run(::add)
            }
        }
        // Wrapping the entries in one Category means callers always get a one-element list,
        // however many sub-items it holds.
        return listOf(
            SettingsItem.Category(
                id = "EXCHANGE_GROUP_TYPES_GROUP",
                subItems = items,
            )
        )
    }

}
