/*
 * Builds the insert section of the template settings: a toggle for the insert operation, then a
 * category of navigation rows that lead to the insert subgroups. get always returns exactly two
 * items. The category's subItems list is empty unless template.insertSettings.isUseOperation is
 * true when the list is built, and then it holds six CategoryItems. The toggle's save lambda
 * writes into template.insertSettings directly. A change in which subgroups are shown therefore
 * appears only after get runs again with the updated template.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailInsertGroupsItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {
    private val idConstInsert = TemplateSettingsItemConst.Insert


    /**
     * The category is added even when it has no rows, so the list never shrinks below two items.
     * Only the category's subItems change, between 0 and 6 entries.
     */
    override fun get(
        template: Template,
        isFromDoc: Boolean
    ): List<SettingsItem> {
        return listOf(
            useInsertOperationItem(template),
            SettingsItem.Category(
                id = "INSERT",
                subItems = getGroupItems(template)
            )
        )
    }

    /**
     * Both the checked state and data come from the same flag. save changes
     * template.insertSettings in place, and a null value is stored as false, so the flag always
     * ends up true or false.
     */
    private fun useInsertOperationItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_USE_OPERATION_TYPE",
            title = resourcesProvider.getString(R.string.title_doc_template_use_insert),
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_use_insert),
            isChecked = template.insertSettings.isUseOperation,
            data = template.insertSettings.isUseOperation,
            save = { _, value ->
                template.insertSettings.isUseOperation = value ?: false
            })
    }

    /**
     * The order of the add calls is the order of subItems in the INSERT category: common,
     * scanning, validations, address storage, series, pack. Each row has only an id, title and
     * subtitle, and no save action is given.
     */
    private fun getGroupItems(template: Template): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()

        // Groups are shown only when the insert operation is enabled
        if (template.insertSettings.isUseOperation) {
            // This row uses the same string resource for its title and its subtitle. The other
            // five rows each use a separate subtitle resource.
            items.add(
                SettingsItem.CategoryItem(
                    id = "INSERT_COMMON",
                    title = resourcesProvider.getString(R.string.title_settings_base_category_item_commons),
                    subtitle = resourcesProvider.getString(R.string.title_settings_base_category_item_commons)
                )
            )
            items.add(
                SettingsItem.CategoryItem(
                    id = "INSERT_SCANNING",
                    title = resourcesProvider.getString(R.string.title_settings_base_category_item_scanning),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_scanning)
                )
            )
            items.add(
                SettingsItem.CategoryItem(
                    id = "INSERT_VALIDATIONS",
                    title = resourcesProvider.getString(R.string.title_settings_base_category_item_validations),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_validations)
                )
            )
            items.add(
                SettingsItem.CategoryItem(
                    id = "INSERT_ADDRESS_STORAGE",
                    title = resourcesProvider.getString(R.string.title_settings_doc_template_address_storage),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_address_storage)
                )
            )
            items.add(
                SettingsItem.CategoryItem(
                    id = "INSERT_SN",
                    title = resourcesProvider.getString(R.string.title_settings_doc_template_series),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_series)
                )
            )
            items.add(
                SettingsItem.CategoryItem(
                    id = "INSERT_PACK",
                    title = resourcesProvider.getString(R.string.title_settings_docs_category_pack),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_docs_category_pack)
                )
            )
        }

        return items
    }
}
