/*
 * Koin definition for SettingsIntegrationsEgaisItems: invoke resolves the resources provider and
 * settings manager from its scope and hands both to the constructor.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsEgaisItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsIntegrationsEgaisItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsIntegrationsEgaisItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsIntegrationsEgaisItems {
        // The arguments follow the constructor's order, resources provider then settings manager,
        // and a missing binding for either one throws from scope.get.
        return SettingsIntegrationsEgaisItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
