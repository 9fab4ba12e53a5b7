/*
 * Builds the fixed settings tree behind the hotkey list entry. It is one category with two
 * navigable entries, one for main keys and one for document keys. Each get() call reads their
 * texts fresh from ResourcesProvider.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsHotkeysListItems(
    private val resourcesProvider: ResourcesProvider,
) : DataSettingsItem {

    /**
     * Held as a public value only; the ids below are separate string literals and do not read it.
     */
    val idConst: SettingsItemConst.Base.Keys.Hotkeys = SettingsItemConst.Base.Keys.Hotkeys

    override fun get(): List<SettingsItem> {
        // The category id BASE_KEYS_GROUP_LIST_GROUP extends the BASE_KEYS_GROUP_LIST entry id of
        // SettingsBaseHotkeysItems. Both children then extend it with _MAIN and _DOC. The main
        // entry pairs its main keys title with the base keys subtitle resource.
        return listOf(
            SettingsItem.Category(
                id = "BASE_KEYS_GROUP_LIST_GROUP",
                subItems = listOf(
                    SettingsItem.CategoryItem(
                        id = "BASE_KEYS_GROUP_LIST_GROUP_MAIN",
                        title = resourcesProvider.getString(R.string.title_settings_hotkeys_main_keys),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_hotkeys_base_keys),
                    ),
                    SettingsItem.CategoryItem(
                        id = "BASE_KEYS_GROUP_LIST_GROUP_DOC",
                        title = resourcesProvider.getString(R.string.title_settings_hotkeys_doc_keys),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_hotkeys_doc_keys),
                    ),
                )
            )
        )
    }
}
