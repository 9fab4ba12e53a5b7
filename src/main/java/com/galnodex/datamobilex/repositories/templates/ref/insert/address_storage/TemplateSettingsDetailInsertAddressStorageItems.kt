/*
 * Builds the fixed address-storage section of the template settings. It is one category holding
 * two navigation rows, cells and tare, and each row has only an id, title and subtitle. get reads
 * neither the template nor isFromDoc, so every call returns the same structure and only the
 * resource strings change.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.address_storage

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailInsertAddressStorageItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {
    private fun cellsGroupItem(): SettingsItem {
        return SettingsItem.CategoryItem(
            id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS",
            title = resourcesProvider.getString(R.string.title_doc_template_use_cell),
            subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_cells)
        )
    }

    private fun tareGroupItem(): SettingsItem {
        return SettingsItem.CategoryItem(
            id = "INSERT_ADDRESS_STORAGE_GROUP_TARE",
            title = resourcesProvider.getString(R.string.title_doc_template_tare),
            subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_tare)
        )
    }

    /**
     * Returns a list with one element. The two rows inside it always appear, cells first and tare
     * second, whatever the template's settings are.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val groupsCategory = SettingsItem.Category(
            id = "INSERT_ADDRESS_STORAGE_GROUP",
            subItems = listOf(
                cellsGroupItem(),
                tareGroupItem()
            ),
        )
        return listOf(groupsCategory)
    }
}
