package com.galnodex.datamobilex.repositories.settings.ref.developer

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CustomCloudEndpoint
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.ListItem

/**
 * Элементы настроек для "Режим разработчика".
 *
 * Предоставляет выбор облачного эндпоинта; настройка доступна только при включённом
 * режиме разработчика и разрешённом пользовательском эндпоинте в сборке.
 *
 * @constructor Создаёт экземпляр
 * @param resourcesProvider Поставщик локализованных ресурсов
 * @param appBuildInfo Информация о сборке приложения.
 * @param settingsManager Менеджер настроек
 * @param cloudService Сервис взаимодействия с облаком
 */
class DeveloperSettingsItems(
    private val resourcesProvider: ResourcesProvider,
    private val appBuildInfo: AppBuildInfo,
    private val settingsManager: SettingsManager,
    private val cloudService: CloudService
) : DataSettingsItem {

    /**
     * Returns an empty list unless both build flags checked below are set.
     */
    override fun get(): List<SettingsItem> {
        // May be null. The shown text and the selected index then fall back to DEFAULT.
        val cloudEndpoints = settingsManager.developerMode().customCloudEndpoint
        val items = mutableListOf<SettingsItem>()

        // Both flags are required. With either off, nothing is added and get() returns no items.
        if (appBuildInfo.isDeveloperModeEnabled && appBuildInfo.isAllowCustomCloudEndpoint) {
            items.add(
                ListItem(
                    id = "DEVELOPER_CLOUD",
                    title = resourcesProvider.getString(R.string.title_settings_developer_cloud),
                    data = CustomCloudEndpoint.values().toList(),
                    textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                    value = cloudEndpoints,
                    selectedIndex = CustomCloudEndpoint.values().indexOf(cloudEndpoints ?: CustomCloudEndpoint.DEFAULT),
                    valueTitle = ((cloudEndpoints ?: CustomCloudEndpoint.DEFAULT).stringValue(resourcesProvider)),
                    save = { _, value ->
                        value?.let {
                            // A null choice neither saves nor rebuilds. The new endpoint is stored
                            // first, and cloudService.rebuild() runs only after that save.
                            settingsManager.saveDeveloperMode(settingsManager.developerMode().also { save -> save.customCloudEndpoint = value })
                            cloudService.rebuild()
                        }
                    }
                )
            )
        }

        return items
    }
}
