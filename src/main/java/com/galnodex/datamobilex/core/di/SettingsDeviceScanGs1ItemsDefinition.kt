/*
 * Koin definition for SettingsDeviceScanGs1Items: invoke looks up the resources provider and
 * settings manager in the given scope and returns a new instance built from them.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsDeviceScanGs1Items


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsDeviceScanGs1ItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsDeviceScanGs1Items> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsDeviceScanGs1Items {
        // The order is positional, with the resources provider before the settings manager, and it
        // has to match the SettingsDeviceScanGs1Items constructor.
        return SettingsDeviceScanGs1Items(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
        )
    }
}
