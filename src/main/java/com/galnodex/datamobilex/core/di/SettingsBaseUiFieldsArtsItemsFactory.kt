package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields.SettingsBaseUiFieldsArtsItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsBaseUiFieldsArtsItems]. */
internal val SettingsBaseUiFieldsArtsItemsFactory = { scope: Scope, _: ParametersHolder ->
    SettingsBaseUiFieldsArtsItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        settingsManager = scope.get<SettingsManager>(),
    )
}
