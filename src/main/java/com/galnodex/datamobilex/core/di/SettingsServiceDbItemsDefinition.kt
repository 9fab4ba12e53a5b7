/*
 * Koin definition for SettingsServiceDbItems: invoke resolves the resources provider and settings
 * manager from the supplied scope and passes them positionally to the constructor.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.service.db.SettingsServiceDbItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsServiceDbItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsServiceDbItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsServiceDbItems {
        // Resolution runs left to right, and a missing binding for either dependency throws before
        // SettingsServiceDbItems is constructed.
        return SettingsServiceDbItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
