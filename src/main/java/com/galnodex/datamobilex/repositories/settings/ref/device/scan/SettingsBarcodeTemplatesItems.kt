/*
 * Builds the one settings row for barcode templates: a boolean toggle whose starting state comes
 * from the stored templates' snIsPrefix flag. Its change handler writes the new value back. Inside
 * the handler, the templates are fetched from the manager again rather than reusing the value
 * captured when the list was built.
 */
package com.galnodex.datamobilex.repositories.settings.ref.device.scan

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsBarcodeTemplatesItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) :
    DataSettingsItem {
    val idConst = SettingsItemConst.Device.Scan.BarcodeTemplates

    // Формирование пунктов настроек
    override fun get(): List<SettingsItem> {
        // Read once per get() call; it is only the row's initial state.
        val snCodeIsPrefix =
            settingsManager.barcodeTemplates()
                .snIsPrefix
        return listOf(
            SettingsItem.Detail.BooleanItem(
                "DEVICE_SCAN_GROUP_BARCODE_TEMPLATES_GROUP_SN_TO_PREFIX",
                snCodeIsPrefix,
                resourcesProvider.getString(
                    R.string.title_settings_device_scan_barcode_templates_sn_code_is_prefix
                ),
                hint = resourcesProvider.getString(
                    R.string.hint_settings_device_scan_barcode_templates_sn_code_is_prefix
                )
            ) { _, value ->
                val scanSettings =
                    settingsManager.barcodeTemplates()
                // A null value from the toggle is stored as false.
                scanSettings.snIsPrefix = value ?: false
                // Saves the whole templates object, so its other fields are written back as they
                // were read.
                settingsManager.saveBarcodeTemplates(scanSettings)
            })
    }
}
