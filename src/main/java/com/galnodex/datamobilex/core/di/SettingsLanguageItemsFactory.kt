package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.language.SettingsLanguageItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsLanguageItems]. */
internal val SettingsLanguageItemsFactory =
    { scope: Scope, _: ParametersHolder ->
        SettingsLanguageItems(
            resourcesProvider = scope.get<ResourcesProvider>(),
            settingsManager = scope.get<SettingsManager>(),
        )
    }
