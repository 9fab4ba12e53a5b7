/*
 * Koin definition for SettingsIntegrationsRateAndGoodsItems: its constructor receives the
 * resources provider and the settings manager, both looked up in the scope that invoke receives.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsRateAndGoodsItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsIntegrationsRateAndGoodsItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsIntegrationsRateAndGoodsItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsIntegrationsRateAndGoodsItems {
        // Each invoke returns a new instance. The scope decides which provider and manager
        // instances are injected, so the same definition can yield different wiring in different
        // scopes.
        return SettingsIntegrationsRateAndGoodsItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
