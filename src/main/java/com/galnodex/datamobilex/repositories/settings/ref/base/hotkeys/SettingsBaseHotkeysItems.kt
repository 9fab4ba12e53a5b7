/*
 * Builds the fixed settings tree for the base keys screen. It is one category with two navigable
 * entries, one for key remapping and one for the hotkey list. Each get() call reads titles and
 * subtitles through ResourcesProvider and keeps no cache.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsBaseHotkeysItems(
    private val resourcesProvider: ResourcesProvider,
) : DataSettingsItem {

    /**
     * The ids in get() are written as literals rather than derived from this value, so changing
     * one does not change the other.
     */
    val idConst: SettingsItemConst.Base.Keys = SettingsItemConst.Base.Keys

    override fun get(): List<SettingsItem> {
        // The child ids extend the category id (BASE_KEYS_GROUP to BASE_KEYS_GROUP_REMAP and
        // BASE_KEYS_GROUP_LIST). The deeper screens in this package extend them again, for example
        // BASE_KEYS_GROUP_LIST_GROUP.
        return listOf(
            SettingsItem.Category(
                id = "BASE_KEYS_GROUP",
                subItems = listOf(
                    SettingsItem.CategoryItem(
                        id = "BASE_KEYS_GROUP_REMAP",
                        title = resourcesProvider.getString(R.string.title_settings_base_keys_remap),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_keys_remap),
                    ),
                    SettingsItem.CategoryItem(
                        id = "BASE_KEYS_GROUP_LIST",
                        title = resourcesProvider.getString(R.string.title_settings_base_keys_hotkeys_list),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_keys_hotkeys_list),
                    )
                )
            )
        )
    }
}
