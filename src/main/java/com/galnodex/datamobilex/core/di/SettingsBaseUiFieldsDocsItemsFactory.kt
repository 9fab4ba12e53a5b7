package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields.SettingsBaseUiFieldsDocsItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsBaseUiFieldsDocsItems]. */
internal val SettingsBaseUiFieldsDocsItemsFactory = { scope: Scope, _: ParametersHolder ->
    SettingsBaseUiFieldsDocsItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        settingsManager = scope.get<SettingsManager>(),
    )
}
