/*
 * Produces SettingsIntegrationsCrptItems for Koin. The two dependencies it needs, the resources
 * provider and the settings manager, are taken from the scope supplied to invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsCrptItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsIntegrationsCrptItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsIntegrationsCrptItems> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): SettingsIntegrationsCrptItems {
            // Every call constructs a fresh object. Whether Koin then reuses that instance depends
            // on how this definition is registered, not on this code.
            return SettingsIntegrationsCrptItems(
                scope.get<ResourcesProvider>(),
                scope.get<SettingsManager>(),
            )
        }
    }
