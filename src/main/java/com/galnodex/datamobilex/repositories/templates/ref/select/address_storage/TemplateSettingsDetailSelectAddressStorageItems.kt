/*
 * Builds the settings rows for the select operation's storage-address screen: one category with id
 * SELECT_ADDRESS_STORAGE_GROUP that holds a cells entry and a tare entry, in that order. The
 * output reads nothing from the template or isFromDoc, so every call yields the same structure,
 * with texts from resourcesProvider.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.address_storage

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailSelectAddressStorageItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {
    override fun get(
        template: Template,
        isFromDoc: Boolean
    ): List<SettingsItem> {
        val result = mutableListOf<SettingsItem>()
        // Sub-items are collected separately and then wrapped in a single category, so result
        // always has size one.
        val addressStorageItems = mutableListOf<SettingsItem>()

        addressStorageItems.add(cellsGroupItem())
        addressStorageItems.add(tareGroupItem())

        result.add(
            SettingsItem.Category(
                id = "SELECT_ADDRESS_STORAGE_GROUP",
                subItems = addressStorageItems
            )
        )
        return result
    }

    /**
     * The cells entry comes before tare because get adds it first.
     */
    private fun cellsGroupItem(): SettingsItem =
        SettingsItem.CategoryItem(
            id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS",
            title = resourcesProvider.getString(R.string.title_doc_template_use_cell),
            subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_cells)
        )

    /**
     * Group TARE.
     * */
    private fun tareGroupItem(): SettingsItem =
        SettingsItem.CategoryItem(
            id = "SELECT_ADDRESS_STORAGE_GROUP_TARE",
            title = resourcesProvider.getString(R.string.title_doc_template_tare),
            subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_tare)
        )
}
