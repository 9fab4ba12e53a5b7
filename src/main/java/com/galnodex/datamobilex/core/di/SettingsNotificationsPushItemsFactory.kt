package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.notification.SettingsNotificationsPushItems
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsNotificationsPushItems]. */
internal val SettingsNotificationsPushItemsFactory =
    { scope: Scope, _: ParametersHolder ->
        SettingsNotificationsPushItems(
            resourcesProvider = scope.get<ResourcesProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            context = scope.androidContext()
        )
    }
