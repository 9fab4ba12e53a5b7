package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsBarcodeTemplatesItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsBarcodeTemplatesItems]. */
internal val SettingsBarcodeTemplatesItemsFactory =
    { scope: Scope, _: ParametersHolder ->
        SettingsBarcodeTemplatesItems(
            resourcesProvider = scope.get<ResourcesProvider>(),
            settingsManager = scope.get<SettingsManager>(),
        )
    }
