/*
 * Builds SettingsBaseHotkeysItems for Koin, and needs only the resources provider from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsBaseHotkeysItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Settings items definition
 */
internal object SettingsBaseHotkeysItemsDefinition : (Scope, ParametersHolder) -> SettingsBaseHotkeysItems {
    /**
     * Each call makes a new instance. Resolution throws a Koin exception if ResourcesProvider is
     * missing from the scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = SettingsBaseHotkeysItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
    )
}
