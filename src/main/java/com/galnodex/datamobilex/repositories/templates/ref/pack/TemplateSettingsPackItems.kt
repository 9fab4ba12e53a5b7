/*
 * Builds the pack-related settings rows for a template: a picker for the pack list generation mode
 * and a toggle for skipping pack input. Each row reads its starting value from the given Template
 * and writes the user's choice back into that same object through its callback. Labels come from
 * ResourcesProvider.
 */
package com.galnodex.datamobilex.repositories.templates.ref.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsPackItems(private val resourcesProvider: ResourcesProvider) :
    TemplateSettingsItem {
    private val idConstPack = TemplateSettingsItemConst.Base.Pack

    /**
     * The label is fetched by position, so the string array must list one entry per
     * PackListGenerateMode value, in ordinal order. For example, an ordinal of 2 reads the array's
     * third entry.
     */
    private fun getGeneratePackValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.pack_list_generate_variants)[index]
    }

    /**
     * Builds a fresh list on each call, with the generation mode row first and the skip toggle
     * second. A null choice in either callback falls back to DISABLE or false.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()
        // Генерация кода упаковки
        items += SettingsItem.Detail.ListItem<PackListGenerateMode>(
            "TEMPLATES_BASE_PACK_GROUP_GENERATE_PACK",
            title = resourcesProvider.getString(R.string.title_pack_list_generate_mode),
            data = PackListGenerateMode.values().toList(),
            value = template.packListGenerateMode,
            selectedIndex = template.packListGenerateMode.ordinal,
            valueTitle = getGeneratePackValueText(template.packListGenerateMode.ordinal),
            textItem = { index, _ -> getGeneratePackValueText(index) },
        ) { _, packListGenerateMode ->
            template.packListGenerateMode = packListGenerateMode ?: PackListGenerateMode.DISABLE
        }
        // Возможность пропускать получение данных упаковки
        items += SettingsItem.Detail.BooleanItem(
            "TEMPLATES_BASE_PACK_GROUP_ALLOW_PASS_PACK_INPUT",
            title = resourcesProvider.getString(R.string.title_settings_docs_verify_can_pack_skip),
            valueTitle = resourcesProvider.getString(R.string.title_settings_docs_verify_can_pack_skip),
            isChecked = template.isCanSkipPack,
            data = template.isCanSkipPack,
        ) { _, item ->
            template.isCanSkipPack = item ?: false
        }

        return items
    }
}
