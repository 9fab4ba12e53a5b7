/*
 * Supplies SettingsIntegrationsNationalCatalogItems to Koin. invoke resolves the resources
 * provider and settings manager from the given scope and builds the object with them.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsNationalCatalogItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsIntegrationsNationalCatalogItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsIntegrationsNationalCatalogItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsIntegrationsNationalCatalogItems {
        // The arguments are positional and must stay in this order; scope.get throws if either
        // type has no reachable definition.
        return SettingsIntegrationsNationalCatalogItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
