package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.notification.SettingsNotificationsSoundsItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsNotificationsSoundsItems]. */
internal val SettingsNotificationsSoundsItemsFactory = { scope: Scope, _: ParametersHolder ->
    SettingsNotificationsSoundsItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        settingsManager = scope.get<SettingsManager>(),
    )
}
