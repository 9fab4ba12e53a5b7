/*
 * Builds the pack settings as two items, a text prefix and an integer number, and writes edits
 * back through settingsManager.pack() and savePack. The starting values are read once per get()
 * call. Each save lambda fetches pack() again, changes one field and saves that object.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsDataDocsPackItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Data.Docs.Pack
    override fun get(): List<SettingsItem> {
        // Both values are read before the list is built, so each item's data and valueTitle show
        // the same snapshot.
        val packPrefix = settingsManager.pack().prefix
        val packNumber = settingsManager.pack().number
        return listOf(
            SettingsItem.Detail.StringItem(
                id = "DATA_DOCS_GROUP_PACK_GROUP_PREFIX",
                title = resourcesProvider.getString(R.string.title_settings_docs_pack_prefix),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_pack_prefix),
                data = packPrefix,
                valueTitle = packPrefix,
                save = { _, value ->
                    settingsManager.pack().apply {
                        // A null prefix is stored as an empty string, so the prefix is always
                        // saved.
                        prefix = value ?: ""
                        settingsManager.savePack(this)
                    }
                }
            ),
            SettingsItem.Detail.IntItem(
                id = "DATA_DOCS_GROUP_PACK_GROUP_NUMBER",
                title = resourcesProvider.getString(R.string.title_settings_docs_pack_number),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_pack_number),
                data = packNumber,
                valueTitle = packNumber.toString(),
                rule = SettingsItem.SelectableRule.IntRule(1),
                save = { _, value ->
                    settingsManager.pack().apply {
                        // A null number leaves the stored number unchanged and skips savePack,
                        // unlike the prefix item, which saves on null.
                        value?.let {
                            number = it
                            settingsManager.savePack(this)
                        }
                    }
                }
            ),
        )
    }
}
