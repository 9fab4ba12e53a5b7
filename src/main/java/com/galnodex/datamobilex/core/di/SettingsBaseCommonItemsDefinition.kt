/*
 * Builds SettingsBaseCommonItems for Koin from five scope entries: resources, settings manager,
 * templates repository, session provider and license provider.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.repositories.settings.ref.base.SettingsBaseCommonItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Settings items definition
 */
internal object SettingsBaseCommonItemsDefinition : (Scope, ParametersHolder) -> SettingsBaseCommonItems {
    /**
     * The lookups run in the listed order, and any type that cannot be resolved throws before
     * construction. Named arguments keep this call valid if the constructor's parameters are
     * reordered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = SettingsBaseCommonItems(
        resourcesProvider = scope.get<ResourcesProvider>(),
        settingsManager = scope.get<SettingsManager>(),
        templatesRepository = scope.get<TemplatesRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
        licenseProvider = scope.get<LicenseProvider>(),
    )
}
