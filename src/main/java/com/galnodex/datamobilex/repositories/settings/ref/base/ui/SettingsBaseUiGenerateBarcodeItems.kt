/*
 * Builds three editable string settings for barcode generation parameters, each backed by one
 * field of the artAttrs() object in SettingsManager. Titles and hints come from string resources,
 * and the stored value fills both valueTitle and data. When an entry is saved, its lambda calls
 * artAttrs() again and copies that object with only its own field replaced. Edits made to other
 * fields after get() ran are therefore kept and not overwritten by the earlier values.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.ui

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Needs ResourcesProvider for labels and SettingsManager for both reading and persisting values.
 */
class SettingsBaseUiGenerateBarcodeItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {

    /**
     * Holds SettingsItemConst.Base.Ui.GenerateBarcode; the item ids below are separate literal
     * strings.
     */
    val idConst = SettingsItemConst.Base.Ui.GenerateBarcode

    /**
     * Reads artAttrs() twice per entry when the list is built, so the values shown are a snapshot
     * and change only when get() is called again.
     */
    override fun get(): List<SettingsItem> {
        // Each save maps a null value to an empty string, so saving null for the second entry
        // stores generateParam2 = "" and leaves generateParam1 and generateParam3 as they were.
        return listOf(
            SettingsItem.Detail.StringItem(
                id = "BASE_UI_GROUP_GENERATE_BARCODE_GROUP_PARAM_1",
                title = resourcesProvider.getString(R.string.title_settings_base_ui_generate_barcode_param_name_1),
                valueTitle = settingsManager.artAttrs().generateParam1,
                data = settingsManager.artAttrs().generateParam1,
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_generate_barcode_param_name_1),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(generateParam1 = value ?: "")
                    )
                }
            ),

            SettingsItem.Detail.StringItem(
                id = "BASE_UI_GROUP_GENERATE_BARCODE_GROUP_PARAM_2",
                title = resourcesProvider.getString(R.string.title_settings_base_ui_generate_barcode_param_name_2),
                valueTitle = settingsManager.artAttrs().generateParam2,
                data = settingsManager.artAttrs().generateParam2,
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_generate_barcode_param_name_2),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(generateParam2 = value ?: "")
                    )
                }
            ),

            SettingsItem.Detail.StringItem(
                id = "BASE_UI_GROUP_GENERATE_BARCODE_GROUP_PARAM_3",
                title = resourcesProvider.getString(R.string.title_settings_base_ui_generate_barcode_param_name_3),
                valueTitle = settingsManager.artAttrs().generateParam3,
                data = settingsManager.artAttrs().generateParam3,
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_generate_barcode_param_name_3),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(generateParam3 = value ?: "")
                    )
                }
            ),
        )
    }
}
