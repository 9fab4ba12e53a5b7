/*
 * Koin definition for SettingsBaseFastAccessItems: invoke takes the resources provider and
 * settings manager from the calling scope and passes both straight to the constructor.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.SettingsBaseFastAccessItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsBaseFastAccessItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsBaseFastAccessItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsBaseFastAccessItems {
        // The arguments are positional, so they must keep the constructor's order: resources
        // provider first, settings manager second.
        return SettingsBaseFastAccessItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
