/*
 * Builds the settings entries for database service actions: one category holding three
 * button-style items for export, restore and clear. Titles are read from resourcesProvider on
 * every get() call, so each call returns a freshly built list. None of the items carries a save
 * action or a stored value. Each button is told apart only by its string id.
 */
package com.galnodex.datamobilex.repositories.settings.ref.service.db

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Category
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.CategoryItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.ClickMode

/**
 * Реализует доступ к списку элементов пользовательских настроек сервиса бд
 * [SettingsManager].
 *
 * @property resourcesProvider Провайдер строковых ресурсов.
 * @property settingsManager Менеджер для сохранения настроечных данных.
 */
class SettingsServiceDbItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) : DataSettingsItem {

    /**
     * Public marker tying this provider to the Service.Db constant; get() itself does not read it.
     */
    val idConst = SettingsItemConst.Service.Db

    /**
     * Reads no settings, only string resources, so the result is the same on every call unless the
     * resources change.
     */
    override fun get(): List<SettingsItem> {
        // A single top-level Category. Its three sub-items share the SERVICE_DB_GROUP prefix and
        // use CUSTOM click mode with isButtonMode set, so they appear as buttons rather than value
        // editors.
        return listOf(
            Category(
                id = "SERVICE_DB_GROUP",
                subItems = listOf(
                    CategoryItem(
                        id = "SERVICE_DB_GROUP_EXPORT",
                        title = resourcesProvider.getString(R.string.title_settings_service_db_export_db),
                        clickMode = ClickMode.CUSTOM,
                        isButtonMode = true
                    ),
                    CategoryItem(
                        id = "SERVICE_DB_GROUP_IMPORT",
                        title = resourcesProvider.getString(R.string.title_settings_service_db_restore_db),
                        clickMode = ClickMode.CUSTOM,
                        isButtonMode = true
                    ),
                    CategoryItem(
                        id = "SERVICE_DB_GROUP_CLEAR",
                        title = resourcesProvider.getString(R.string.title_settings_service_db_clear_db),
                        clickMode = ClickMode.CUSTOM,
                        isButtonMode = true
                    )
                )
            )
        )
    }
}
