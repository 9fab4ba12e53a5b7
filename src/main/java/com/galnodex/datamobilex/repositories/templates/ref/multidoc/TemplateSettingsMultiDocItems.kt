/*
 * Builds the settings row that switches a template's multi-document mode on or off, with nested
 * rows for a sound notification and a polling interval. get returns a single BooleanItem, and its
 * subItems are filled only when isMultiDoc is already true at the moment get runs. Each row's save
 * lambda writes straight back into the passed Template and replaces a null value with a fixed
 * default.
 */
package com.galnodex.datamobilex.repositories.templates.ref.multidoc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsMultiDocItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {

    private val idConstMultiDoc = TemplateSettingsItemConst.Base.MultiDoc

    /**
     * isFromDoc is ignored.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()

        items.add(
            SettingsItem.Detail.BooleanItem(
                id = "TEMPLATES_BASE_MULTI_DOC_GROUP_MULTIDOC",
                isChecked = template.isMultiDoc,
                title = resourcesProvider.getString(R.string.title_doc_template_multidoc),
                valueTitle = resourcesProvider.getString(R.string.title_doc_template_multidoc),
                data = template.isMultiDoc,
                subItems = mutableListOf<SettingsItem>().apply {
                    // The sub-rows follow the flag as it is when the list is built. Turning
                    // multi-doc on through save does not add them to this list; only a later call
                    // to get does.
                    if (template.isMultiDoc) {
                        // Inside apply, this refers to the list being filled, so the label names
                        // the enclosing class in order to call its private builders.
                        add(this@TemplateSettingsMultiDocItems.usePlayMultiDocSoundItem(template))
                        add(this@TemplateSettingsMultiDocItems.usePollingIntervalItem(template))
                    }
                },
                save = { _, it ->
                    template.isMultiDoc = it ?: false
                })
        )

        return items
    }

    private fun usePlayMultiDocSoundItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MULTI_DOC_GROUP_SOUND_NOTIFICATION",
            isChecked = template.isPlayMultiDocSound,
            title = resourcesProvider.getString(R.string.title_doc_template_multidoc_sound),
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_multidoc_sound),
            data = template.isPlayMultiDocSound,
            save = { _, it ->
                template.isPlayMultiDocSound = it ?: false
            })
    }

    /**
     * The row's value text is the current timeout as a string, so 30 becomes "30". IntRule is
     * given 5 and the range 0..300, and saving null stores 10.
     */
    private fun usePollingIntervalItem(template: Template): SettingsItem {
        return SettingsItem.Detail.IntItem(
            id = "TEMPLATES_BASE_MULTI_DOC_GROUP_UPDATE_INTERVAL",
            data = template.multiDocTimeout,
            title = resourcesProvider.getString(R.string.title_settings_polling_interval),
            valueTitle = template.multiDocTimeout.toString(),
            rule = SettingsItem.SelectableRule.IntRule(5, 0..300),
            save = { _, it ->
                template.multiDocTimeout = it ?: 10
            })
    }
}
