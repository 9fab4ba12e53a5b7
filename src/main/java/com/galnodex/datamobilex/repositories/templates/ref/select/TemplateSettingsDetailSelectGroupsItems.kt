/*
 * Builds the settings rows for a template's select operation: one on/off row tied to the
 * template's select settings, followed by a category that holds the select sub-group entries. get
 * assembles both parts on each call and reads template.selectSettings.isUseOperation directly. The
 * toggle's save callback writes back to that same field on the template. The sub-group entries
 * therefore depend on the flag's value when get runs, so a list built before a toggle keeps its
 * old contents until get is called again.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Every title and subtitle comes from resourcesProvider, so the shown text follows the app's
 * string resources.
 */
class TemplateSettingsDetailSelectGroupsItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {
    private val idConstSelect = TemplateSettingsItemConst.Select

    /**
     * Returns exactly two entries in a fixed order: the toggle first, then the category with id
     * SELECT, which may have no sub-items.
     */
    override fun get(
        template: Template,
        isFromDoc: Boolean
    ): List<SettingsItem> {
        // The toggle sits outside the category, so it stays visible even when the category is
        // empty and can turn the operation back on.
        return listOf(
            useSelectOperationItem(template = template),
            SettingsItem.Category(
                id = "SELECT",
                subItems = getGroupItems(template = template)
            )
        )
    }

    /**
     * Display 'Use Select' operations item.
     * */
    private fun useSelectOperationItem(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "SELECT_USE_OPERATION_TYPE",
        isChecked = template.selectSettings.isUseOperation,
        title = resourcesProvider.getString(R.string.title_doc_template_use_select),
        data = template.selectSettings.isUseOperation,
        valueTitle = resourcesProvider.getString(R.string.title_doc_template_use_select),
        save = { _, value ->
            template.selectSettings.isUseOperation = value ?: false
        },
    )

    /**
     * Yields an empty list when the flag is off, so the SELECT category is still returned but
     * holds nothing. When the flag is on, it yields six category items.
     */
    private fun getGroupItems(template: Template): List<SettingsItem> {
        val result = mutableListOf<SettingsItem>()
        if (template.selectSettings.isUseOperation) {
            // Entries are added in display order: commons, scanning, validations, storage address,
            // serial number, pack. Each entry is created fresh with its own id string.
            result.add(displayCommonsItem())
            result.add(displayScanningItem())
            result.add(displayValidationsItem())
            result.add(useStorageAddressItem())
            result.add(useSerialNumberItem())
            result.add(usePackItem())
        }
        // A new list is returned on every call, so separate calls never share one list.
        return result
    }

    /**
     * Display Doc commons settings item.
     * */
    private fun displayCommonsItem(): SettingsItem.CategoryItem = SettingsItem.CategoryItem(
        id = "SELECT_COMMON",
        title = resourcesProvider.getString(R.string.title_settings_base_category_item_commons),
        subtitle = resourcesProvider.getString(R.string.title_settings_base_category_item_commons),
    )

    /**
     * Display Doc scanning settings item.
     * */
    private fun displayScanningItem(): SettingsItem.CategoryItem = SettingsItem.CategoryItem(
        id = "SELECT_SCANNING",
        title = resourcesProvider.getString(R.string.title_settings_base_category_item_scanning),
        subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_scanning),
    )

    /**
     * Display Doc validations settings item.
     * */
    private fun displayValidationsItem(): SettingsItem.CategoryItem = SettingsItem.CategoryItem(
        id = "SELECT_VALIDATIONS",
        title = resourcesProvider.getString(R.string.title_settings_base_category_item_validations),
        subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_validations),
    )

    /**
     * Display Doc storage address settings item.
     * */
    private fun useStorageAddressItem(): SettingsItem.CategoryItem = SettingsItem.CategoryItem(
        id = "SELECT_ADDRESS_STORAGE",
        title = resourcesProvider.getString(R.string.title_settings_doc_template_address_storage),
        subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_address_storage),
    )

    /**
     * Display Doc SN item.
     * */
    private fun useSerialNumberItem(): SettingsItem.CategoryItem = SettingsItem.CategoryItem(
        id = "SELECT_SN",
        title = resourcesProvider.getString(R.string.title_settings_doc_template_series),
        subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_series),
    )

    /**
     * Display Doc pack item.
     * */
    private fun usePackItem(): SettingsItem.CategoryItem = SettingsItem.CategoryItem(
        id = "SELECT_PACK",
        title = resourcesProvider.getString(R.string.title_settings_docs_category_pack),
        subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_pack),
    )
}
