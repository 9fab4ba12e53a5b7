/*
 * Builds SettingsDeviceScanAdditionalItems from the resources, license and settings providers in
 * the Koin scope; the arguments are named, so their order need not match the constructor's.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsDeviceScanAdditionalItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDeviceScanAdditionalItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDeviceScanAdditionalItems = {
    SettingsDeviceScanAdditionalItems(
        resourcesProvider = get(),
        licenseProvider = get(),
        settingsManager = get()
    )
}
