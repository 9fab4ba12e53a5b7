/*
 * Builds the settings rows for a template's EGAIS options. Each row takes its starting state from
 * the Template and writes changes back through its save lambda. get always adds the use toggle,
 * and adds the comparison toggle only if isUseEgais is already true when the list is built. So
 * after the first toggle changes, the list has to be built again before the second row appears or
 * disappears.
 */
package com.galnodex.datamobilex.repositories.templates.ref.egais

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailEgaisItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {
    private val idConstEGAIS = TemplateSettingsItemConst.Base.Egais

    /**
     * The save lambda writes into the same Template object that get received, and a null value is
     * stored as false.
     */
    private fun useEgaisItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_EGAIS_GROUP_USE_EGAIS",
            title = resourcesProvider.getString(R.string.title_doc_template_egais_use),
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_egais_use),
            isChecked = template.isUseEgais,
            data = template.isUseEgais,
            save = { _, value ->
                template.isUseEgais = value ?: false
            })
    }

    private fun comparisonItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_EGAIS_GROUP_COMPARISON",
            title = resourcesProvider.getString(R.string.title_doc_template_egais_compare),
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_egais_compare),
            isChecked = template.isEgaisCompare,
            data = template.isEgaisCompare,
            save = { _, value ->
                template.isEgaisCompare = value ?: false
            })
    }

    /**
     * The result has one item when isUseEgais is false and two when it is true. For example,
     * useEgais=true and compare=false gives the use row and then a comparison row shown as
     * unchecked.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()

        items.add(useEgaisItem(template))
        // Comparison is only offered when EGAIS is enabled
        if (template.isUseEgais) {
            // Turning EGAIS off later does not clear isEgaisCompare, because it only hides this
            // row and the stored flag keeps its value.
            items.add(comparisonItem(template))
        }

        return items
    }
}
