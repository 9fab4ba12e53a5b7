/*
 * Builds the top level of the document settings screen as a single category with the id
 * DATA_DOCS_GROUP. That category wraps six entries, each with a localized title and subtitle.
 * get() calls getDocsCategory, which in turn calls getDocsCategoryItems, and nothing in this chain
 * reads a stored setting value.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Every call to get() yields one Category whose subItems are rebuilt each time, so the strings
 * come from resourcesProvider as they stand at that call.
 */
class SettingsDataDocsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingManager: SettingsManager,
) : DataSettingsItem {
    /**
     * Holds the Docs constant from SettingsItemConst.Data for the section this class builds.
     */
    val idConst = SettingsItemConst.Data.Docs

    /**
     * Always a single-element list, because the category carries its children in subItems rather
     * than as siblings in this list.
     */
    override fun get(): List<SettingsItem> = listOf(getDocsCategory())

    /**
     * The category gets no title of its own here, only its id and the children produced by
     * getDocsCategoryItems.
     */
    private fun getDocsCategory(): SettingsItem {
        return SettingsItem.Category(
            id = "DATA_DOCS_GROUP",
            subItems = getDocsCategoryItems()
        )
    }

    /**
     * The entries appear in the order given: common, features, fast actions, navigation, verify
     * and pack.
     */
    private fun getDocsCategoryItems(): List<SettingsItem> {
        // Each entry pairs a fixed id with a title and subtitle resolved from string resources,
        // and none of them carries a value or a save action.
        return listOf(
            SettingsItem.CategoryItem(
                id = "DATA_COMMON",
                title = resourcesProvider.getString(R.string.title_settings_docs_category_common),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_common),
            ),
            SettingsItem.CategoryItem(
                id = "DATA_FEATURES",
                title = resourcesProvider.getString(R.string.title_settings_docs_category_functions),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_functions),
            ),
            SettingsItem.CategoryItem(
                id = "DATA_FAST_ACTIONS",
                title = resourcesProvider.getString(R.string.title_settings_docs_category_fast_actions),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_fast_actions),
            ),
            SettingsItem.CategoryItem(
                id = "DATA_NAVIGATION",
                title = resourcesProvider.getString(R.string.title_settings_docs_category_navigation),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_navigation),
            ),
            SettingsItem.CategoryItem(
                id = "DATA_VERIFY",
                title = resourcesProvider.getString(R.string.title_settings_docs_category_check),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_check),
            ),
            SettingsItem.CategoryItem(
                id = "DATA_PACK",
                title = resourcesProvider.getString(R.string.title_settings_docs_category_pack),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_pack),
            )
        )
    }
}
