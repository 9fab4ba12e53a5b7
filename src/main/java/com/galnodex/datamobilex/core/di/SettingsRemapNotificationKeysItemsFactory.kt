package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsRemapNotificationKeysItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsRemapNotificationKeysItems]. */
internal val SettingsRemapNotificationKeysItemsFactory =
    { scope: Scope, _: ParametersHolder ->
        SettingsRemapNotificationKeysItems(
            settingsManager = scope.get<SettingsManager>(),
            resourcesProvider = scope.get<ResourcesProvider>()
        )
    }
