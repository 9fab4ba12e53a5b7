/*
 * Builds the tare settings rows for a template's select settings. get returns a tare mode choice
 * row, followed by a whole-tare checkbox row when the mode is USE. Each row reads its starting
 * value from template.selectSettings. Its save lambda writes the choice back into that same
 * template object. Tare mode labels are taken from a string array by enum ordinal, so the array
 * must list its entries in UseTareMode declaration order.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.address_storage.tare

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailSelectTareItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {
    private val idConstSelectTare = TemplateSettingsItemConst.Select.AddressStorage.Tare

    /**
     * The rows reflect the template as it is when this is called. Saving a new tare mode does not
     * add or remove the whole-tare row until get runs again.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> =
        buildList {
            add(userTareItem(template))
            // Whole-tare handling is only offered while tare is in use
            if (template.selectSettings.useTareMode == UseTareMode.USE) {
                add(canHandleWholeTare(template))
            }
        }

    /**
     * selectedIndex and valueTitle both come from the mode's ordinal. For example, a mode with
     * ordinal 1 is preselected at index 1 and shown with array element 1. A null selection is
     * saved as NOT_USE.
     */
    private fun userTareItem(template: Template): SettingsItem = SettingsItem.Detail.ListItem(
        id = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP_USE_TARE_MODE",
        title = resourcesProvider.getString(R.string.title_doc_template_tare),
        data = UseTareMode.values().toList(),
        value = template.selectSettings.useTareMode,
        selectedIndex = template.selectSettings.useTareMode.ordinal,
        valueTitle = getUseTareValueText(template.selectSettings.useTareMode.ordinal),
        textItem = { i, tm ->
            getUseTareValueText(i)
        },
        save = { _: Int?, use: UseTareMode? ->
            template.selectSettings.useTareMode = use ?: UseTareMode.NOT_USE
        }
    )

    /**
     * The title string also serves as valueTitle. A null checked value is saved as false.
     */
    private fun canHandleWholeTare(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP_CAN_HANDLE_WHOLE_TARE",
            title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_tare),
            isChecked = template.selectSettings.isHandleWholeTare,
            data = template.selectSettings.isHandleWholeTare,
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_handle_whole_tare),
            save = { item, newChecked ->
                template.selectSettings.isHandleWholeTare = newChecked ?: false
            }
        )

    /**
     * The array is reloaded on every call. An index past its end throws instead of returning a
     * fallback text.
     */
    private fun getUseTareValueText(index: Int): String {
        val values = resourcesProvider.getStringArray(R.array.doc_use_tare_variants)
        return values[index]
    }
}
