/*
 * Koin definition for SettingsIntegrationsItems. Unlike the definitions for the single
 * integrations, invoke also resolves a LicenseProvider from the scope, making three dependencies
 * in all, passed in the constructor's order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsIntegrationsItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsIntegrationsItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsIntegrationsItems {
        // The license provider comes third here, after the resources provider and the settings
        // manager; swapping positions would not match this constructor.
        return SettingsIntegrationsItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
            scope.get<LicenseProvider>(),
        )
    }
}
