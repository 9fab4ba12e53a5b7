/*
 * Builds the detail settings for a template's additional forms as one switch that turns the
 * feature on and holds two nested switches, one for group selection of forms and one for updating
 * forms from the server. Each item reads its starting state from template.additionalFormsSettings
 * and writes back to that same object through its save lambda, so edits land directly on the
 * template passed to get().
 */
package com.galnodex.datamobilex.repositories.templates.ref.addition_forms

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailAdditionFormsItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {

    private val idConstAddForms = TemplateSettingsItemConst.Base.AdditionalForms

    private fun inputAdditionFormItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_settings_docs_features_add_forms_by_art)
        val subtitle = resourcesProvider.getString(R.string.title_settings_docs_features_add_forms_by_art)
        return SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP_INPUT_DOC_SET_HEADER_FORMS",
            title = title,
            data = template.additionalFormsSettings.isUseAdditionalForms,
            isChecked = template.additionalFormsSettings.isUseAdditionalForms,
            valueTitle = subtitle,
            save = { _, isChecked ->
                template.additionalFormsSettings.isUseAdditionalForms = isChecked ?: false
            }
        )
    }

    /**
     * The checked state is copied from isUpdateFormsFromServer when the item is built, so later
     * changes to the template do not show until get() runs again.
     */
    private fun updateBookWhenOpenSelect(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_settings_doc_update_userbook_online)
        val subtitle = resourcesProvider.getString(R.string.title_settings_doc_update_userbook_online)
        return SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP_UPDATE_BOOK_WHEN_OPEN_SELECT",
            title = title,
            data = template.additionalFormsSettings.isUpdateFormsFromServer,
            isChecked = template.additionalFormsSettings.isUpdateFormsFromServer,
            valueTitle = subtitle,
            save = { _, isChecked ->
                template.additionalFormsSettings.isUpdateFormsFromServer = isChecked ?: false
            }
        )
    }

    /**
     * Unlike the other switches, this one sets no valueTitle. A null isChecked passed to save is
     * stored as false.
     */
    private fun inputIsGroupSelectionForms(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_settings_docs_features_is_group_selection_forms)
        return SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP_IS_GROUP_SELECTION_FORMS",
            title = title,
            data = template.additionalFormsSettings.isGroupSelectionForms,
            isChecked = template.additionalFormsSettings.isGroupSelectionForms,
            save = { _, isChecked ->
                template.additionalFormsSettings.isGroupSelectionForms = isChecked ?: false
            }
        )
    }

    /**
     * Returns a single group item whose id extends TEMPLATES_BASE_DOC_SET_HEADER_FORMS from the
     * main settings list. Its own switch controls the isUseAdditionalForms flag, and the other two
     * flags appear as its subItems.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val title = resourcesProvider.getString(R.string.title_settings_docs_features_add_forms_by_art)

        // The nested switches keep this order: group selection first, then the server update.
        val groupItems: List<SettingsItem>? = listOf(
            inputIsGroupSelectionForms(template),
            updateBookWhenOpenSelect(template)
        )
        // Turning the group off stores false in isUseAdditionalForms only; the two nested flags
        // keep their values.
        return listOf(
            SettingsItem.Detail.BooleanItem(
                id = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP",
                title = title,
                isChecked = template.additionalFormsSettings.isUseAdditionalForms,
                subItems = groupItems,
                save = { _, isChecked ->
                    template.additionalFormsSettings.isUseAdditionalForms = isChecked ?: false
                }
            )
        )
    }

}
