/*
 * Builds SettingsDeviceScanItems, adding the scanner provider to the resources, settings and
 * license dependencies, all resolved by type from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsDeviceScanItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDeviceScanItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDeviceScanItems = {
    SettingsDeviceScanItems(
        resourcesProvider = get(),
        settingsManager = get(),
        licenseProvider = get(),
        scannerProvider = get()
    )
}
