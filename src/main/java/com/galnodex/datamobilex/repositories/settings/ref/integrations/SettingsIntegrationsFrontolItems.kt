/*
 * Describes the Frontol integration settings: a switch that enables unloading to Frontol and, only
 * when that switch is stored as on, an integer field for the OPN prefix. Both values come from the
 * docs section of SettingsManager when get() runs. Each save callback fetches docs() again,
 * changes one field and passes the result to saveDocs.
 */
package com.galnodex.datamobilex.repositories.settings.ref.integrations

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.BooleanItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.IntItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.SelectableRule

class SettingsIntegrationsFrontolItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Integrations.Frontol

    override fun get(): List<SettingsItem> {
        return mutableListOf<SettingsItem>().apply {
            // This flag sets the checkbox state and also decides whether the prefix field is added
            // below. The returned list is built once, so the field's presence reflects the stored
            // value at the time of the call, not later toggles of the switch.
            val isCanUploadToFrontol: Boolean = settingsManager.docs().canUploadToFrontol
            val frontolPrefixOpn: Int = settingsManager.docs().frontolPrefixOpn

            BooleanItem(
                id = "INTEGRATIONS_FRONTOL_GROUP_CAN_UNLOAD_TO_FRONTOL",
                title =
                resourcesProvider.getString(
                    R.string.title_settings_integrations_frontol_is_can_unload_to_frontol,
                ),
                hint =
                resourcesProvider.getString(
                    R.string.hint_settings_integrations_frontol_is_can_unload_to_frontol,
                ),
                save = { item, value ->
                    val current = settingsManager.docs()
                    current.canUploadToFrontol = value ?: false
                    settingsManager.saveDocs(current)
                },
                isChecked = isCanUploadToFrontol,
            ).run(::add)

            if (isCanUploadToFrontol) {
                // The prefix changes in steps of 1 through IntRule, and valueTitle shows the same
                // number as text; a stored 5 appears as "5".
                IntItem(
                    id = "INTEGRATIONS_FRONTOL_GROUP_FRONTOL_OPN_PREFIX",
                    title = resourcesProvider.getString(R.string.title_settings_integrations_frontol_unload_to_frontol_opn_prefix),
                    hint = resourcesProvider.getString(R.string.hint_settings_integrations_frontol_unload_to_frontol_opn_prefix),
                    data = frontolPrefixOpn,
                    valueTitle = frontolPrefixOpn.toString(),
                    rule = SelectableRule.IntRule(step = 1),
                    save = { item, value ->
                        val current = settingsManager.docs()
                        if (value != null) {
                            // A null value leaves the stored prefix untouched and skips saveDocs.
                            // The switch above behaves differently and stores false for null.
                            current.frontolPrefixOpn = value
                            settingsManager.saveDocs(current)
                        }
                    },
                ).run(::add)
            }
        }
    }
}
