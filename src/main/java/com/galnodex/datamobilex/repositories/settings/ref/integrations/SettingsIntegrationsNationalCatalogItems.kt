/*
 * Builds the one settings row for the national catalog API key, which is kept in the online
 * catalog settings. get reads the stored key once and shows it as both the row's data and its
 * visible value. The save lambda runs later: it reads the online catalog entity again, replaces
 * only the key and saves the whole entity. Scanning into the field is offered only when the soft
 * scanner button is in CAMERA mode.
 */
package com.galnodex.datamobilex.repositories.settings.ref.integrations

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Provides one StringItem row for the national catalog integration.
 */
class SettingsIntegrationsNationalCatalogItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) :
    DataSettingsItem {

    val idConst = SettingsItemConst.Integrations.NationalCatalog

    override fun get(): List<SettingsItem> {
        // Snapshot taken per get call, so the row shows the key as it was at that moment until get
        // runs again.
        val settings = settingsManager.onlineCatalog()
        val nationalCatalogApiKey = settings.nationalCatalogApiKey
        // Any mode other than CAMERA turns scanning off for this field.
        val softScannerButtonIsCamera =
            settingsManager.general().softScannerButtonMode == SoftScannerButtonMode.CAMERA
        // A null value from the editor is saved as an empty string, so the stored key is never
        // null after saving.
        return listOf(
            SettingsItem.Detail.StringItem(
                id = "INTEGRATIONS_NATIONAL_CATALOG_GROUP_CODE",
                title = resourcesProvider.getString(R.string.title_settings_integrations_national_catalog_code),
                data = nationalCatalogApiKey,
                valueTitle = nationalCatalogApiKey,
                hint = resourcesProvider.getString(R.string.hint_settings_integrations_national_catalog_code),
                isCanScan = softScannerButtonIsCamera,
                // После изменения обновляем настройки
                save = { _, value ->
                    val entity = settingsManager.onlineCatalog()
                    entity.nationalCatalogApiKey = value ?: ""
                    settingsManager.saveOnlineCatalog(entity = entity)
                }
            )
        )
    }

}
