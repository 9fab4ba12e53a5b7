/*
 * Builds SettingsMainItems for Koin from the resources provider, license provider and build info
 * found in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.SettingsMainItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Settings items definition
 */
internal object SettingsMainItemsDefinition : (Scope, ParametersHolder) -> SettingsMainItems {
    /**
     * The three lookups run in written order, and an unresolved type throws before the constructor
     * is reached. A new constructor parameter without a default must be added here too.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = SettingsMainItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        licenseProvider = scope.get<LicenseProvider>(),
        appBuildInfo = scope.get<AppBuildInfo>(),
    )
}
