package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.SettingsBaseUiFieldsItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsBaseUiFieldsItems]. */
internal val SettingsBaseUiFieldsItemsFactory = { scope: Scope, _: ParametersHolder ->
    SettingsBaseUiFieldsItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
    )
}
