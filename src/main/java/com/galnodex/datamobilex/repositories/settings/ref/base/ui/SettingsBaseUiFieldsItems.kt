/*
 * Builds the settings list for one group of field settings: a single category holding three
 * entries, with each title and subtitle resolved from string resources through ResourcesProvider.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.ui

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem, so callers get the entries through get() and need no extra state
 * beyond the ResourcesProvider.
 */
class SettingsBaseUiFieldsItems(
    private val resourcesProvider: ResourcesProvider,
) : DataSettingsItem {

    /**
     * Holds SettingsItemConst.Base.Ui.Fields on each instance; get() builds its ids from
     * hard-coded strings and never reads this value.
     */
    val idConst = SettingsItemConst.Base.Ui.Fields

    /**
     * Strings are looked up on every call rather than cached, so each call returns a newly built
     * list.
     */
    override fun get(): List<SettingsItem> {
        // The result always has exactly one Category holding three CategoryItem entries; none of
        // them carries a value or save callback.
        return listOf(
            SettingsItem.Category(
                id = "BASE_UI_GROUP_FIELDS_GROUP",
                subItems = listOf(
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_DOC_FIELDS",
                        title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_docs),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_ui_fields_docs),
                    ),
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_ARTS_FIELDS",
                        title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_ui_fields_arts),
                    ),
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_PRINT_FIELDS",
                        title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_ui_fields_print),
                    )
                ),
            )
        )
    }
}
