package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.SettingsBaseUiGenerateBarcodeItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsBaseUiGenerateBarcodeItems]. */
internal val SettingsBaseUiGenerateBarcodeItemsFactory = { scope: Scope, _: ParametersHolder ->
    SettingsBaseUiGenerateBarcodeItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        settingsManager = scope.get<SettingsManager>()
    )
}
