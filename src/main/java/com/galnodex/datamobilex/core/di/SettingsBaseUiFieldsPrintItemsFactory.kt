package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields.SettingsBaseUiFieldsPrintItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsBaseUiFieldsPrintItems]. */
internal val SettingsBaseUiFieldsPrintItemsFactory = { scope: Scope, _: ParametersHolder ->
    SettingsBaseUiFieldsPrintItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        settingsManager = scope.get<SettingsManager>(),
    )
}
