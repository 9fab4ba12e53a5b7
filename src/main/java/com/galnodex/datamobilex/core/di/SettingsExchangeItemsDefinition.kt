/*
 * Builds SettingsExchangeItems for Koin from the resources provider and the application build info
 * held in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.exchange.SettingsExchangeItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Settings items definition
 */
internal object SettingsExchangeItemsDefinition : (Scope, ParametersHolder) -> SettingsExchangeItems {
    /**
     * ResourcesProvider is resolved before AppBuildInfo. If either lookup fails, the exception
     * propagates and no items object is created.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = SettingsExchangeItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        appBuildInfo = scope.get<AppBuildInfo>(),
    )
}
