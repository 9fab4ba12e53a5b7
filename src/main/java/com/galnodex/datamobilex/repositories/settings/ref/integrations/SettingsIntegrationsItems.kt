/*
 * Builds the Integrations settings menu as one top-level group of navigation categories: Frontol,
 * CRPT, rate and goods, and the national catalog. Titles and subtitles are looked up through
 * ResourcesProvider on each get() call. The license is checked in the same call, so whether the
 * Frontol entry appears depends on the license state at the moment the list is built.
 */
package com.galnodex.datamobilex.repositories.settings.ref.integrations

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Category
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.CategoryItem

class SettingsIntegrationsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Integrations

    override fun get(): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>().apply {
            // Frontol is the only entry that depends on the license. When it is allowed, it comes
            // first and the list has four entries; otherwise the list starts with CRPT and holds
            // three.
            if (licenseProvider.isAllowFrontol()) {
                CategoryItem(
                    id = "INTEGRATIONS_FRONTOL",
                    title = resourcesProvider.getString(R.string.title_settings_integrations_frontol),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_integrations_frontol),
                ).run(::add)
            }
            CategoryItem(
                id = "INTEGRATIONS_CRPT",
                title = resourcesProvider.getString(R.string.title_settings_integrations_crpt),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_integrations_crpt),
            ).run(::add)
            CategoryItem(
                id = "INTEGRATIONS_RATE_AND_GOODS",
                title = resourcesProvider.getString(R.string.title_settings_integrations_rate_and_goods),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_integrations_rate_and_goods),
            ).run(::add)
            CategoryItem(
                id = "INTEGRATIONS_NATIONAL_CATALOG",
                title = resourcesProvider.getString(R.string.title_settings_integrations_national_catalog),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_integrations_national_catalog),
            ).run(::add)
        }
        // Callers always receive a one-element list, and its single Category carries these entries
        // as sub-items.
        return listOf(
            Category(
                id = "INTEGRATIONS",
                subItems = items,
            )
        )
    }
}
