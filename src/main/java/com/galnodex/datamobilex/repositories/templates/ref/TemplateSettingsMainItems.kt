/*
 * Builds the top level of the template settings screen as a fixed tree of three categories, each
 * holding category items whose titles and subtitles are looked up through resourcesProvider. get()
 * is the only public entry point, and each private builder produces one category together with its
 * items. Nothing is cached, so every call to get() creates new objects and reads the strings
 * again.
 */
package com.galnodex.datamobilex.repositories.templates.ref

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem, so callers receive the whole category tree from get() with no
 * template or other input.
 */
class TemplateSettingsMainItems(
    val resourcesProvider: ResourcesProvider
) : DataSettingsItem {

    /**
     * The order of this list sets the order of the categories: base first, then select, then
     * insert. A new category has to be added here as well as given its own builder.
     */
    override fun get(): List<SettingsItem> {
        return listOf(
            getBaseCategory(TemplateSettingsItemConst.Base),
            getSelectCategory(TemplateSettingsItemConst.Select),
            getInsertCategory(TemplateSettingsItemConst.Insert),
        )
    }

    /**
     * Wraps the seven general template items; the category id and each item id in it start with
     * TEMPLATES_BASE.
     */
    private fun getBaseCategory(idConst: TemplateSettingsItemConst.Base): SettingsItem {
        return SettingsItem.Category(
            id = "TEMPLATES_BASE",
            subItems = getBaseCategoryItems(idConst)
        )
    }

    /**
     * Select category; its id is the plain string SELECT, with no TEMPLATES_BASE prefix.
     */
    private fun getSelectCategory(idConst: TemplateSettingsItemConst.Select): SettingsItem {
        return SettingsItem.Category(
            id = "SELECT",
            subItems = getOperationSelectItems(idConst)
        )
    }

    /**
     * Insert category; its id is the plain string INSERT, built the same way as the select
     * category.
     */
    private fun getInsertCategory(idConst: TemplateSettingsItemConst.Insert): SettingsItem {
        return SettingsItem.Category(
            id = "INSERT",
            subItems = getOperationInsertItems(idConst)
        )
    }

    /**
     * Items stay in the order below, from common settings through scanning, pack, multi doc,
     * marking and EGAIS to additional forms. Each pairs a fixed id with a title and a subtitle
     * resolved when the list is built. The last id, TEMPLATES_BASE_DOC_SET_HEADER_FORMS, is the
     * prefix of every detail item id in the additional forms settings.
     */
    private fun getBaseCategoryItems(idConst: TemplateSettingsItemConst.Base): List<SettingsItem> {
        return listOf(
            SettingsItem.CategoryItem(
                id = "TEMPLATES_BASE_COMMON",
                title = resourcesProvider.getString(R.string.title_settings_base_category_item_commons),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_category_item_commons),
            ),
            SettingsItem.CategoryItem(
                id = "TEMPLATES_BASE_SCANNING",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_scanning),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_scanning),
            ),
            SettingsItem.CategoryItem(
                id = "TEMPLATES_BASE_PACK",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_pack),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_pack),
            ),
            SettingsItem.CategoryItem(
                id = "TEMPLATES_BASE_MULTI_DOC",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_multi_doc),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_multi_doc),
            ),
            SettingsItem.CategoryItem(
                id = "TEMPLATES_BASE_MARKING",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_marking),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_marking),
            ),
            SettingsItem.CategoryItem(
                id = "TEMPLATES_BASE_EGAIS",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_egais),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_egais),
            ),
            SettingsItem.CategoryItem(
                id = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_additional_forms),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_additional_forms),
            )
        )
    }

    /**
     * Returns exactly one item, and its id SELECT is the same string as the id of the category
     * that holds it.
     */
    private fun getOperationSelectItems(idConst: TemplateSettingsItemConst.Select): List<SettingsItem> {
        return listOf(
            SettingsItem.CategoryItem(
                id = "SELECT",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_select),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_select),
            )
        )
    }

    /**
     * Returns exactly one item, and its id INSERT is the same string as the id of the category
     * that holds it.
     */
    private fun getOperationInsertItems(idConst: TemplateSettingsItemConst.Insert): List<SettingsItem> {
        return listOf(
            SettingsItem.CategoryItem(
                id = "INSERT",
                title = resourcesProvider.getString(R.string.title_settings_doc_template_insert),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_doc_template_insert),
            )
        )
    }
}
