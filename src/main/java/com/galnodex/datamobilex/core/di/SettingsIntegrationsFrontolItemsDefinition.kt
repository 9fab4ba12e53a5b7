/*
 * Builds SettingsIntegrationsFrontolItems when Koin asks for it. invoke pulls the resources
 * provider and settings manager out of the calling scope and passes them on unchanged.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsFrontolItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsIntegrationsFrontolItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsIntegrationsFrontolItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsIntegrationsFrontolItems {
        // Both lookups happen before construction, so a missing definition for either type stops
        // creation and no partly built object is returned.
        return SettingsIntegrationsFrontolItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
