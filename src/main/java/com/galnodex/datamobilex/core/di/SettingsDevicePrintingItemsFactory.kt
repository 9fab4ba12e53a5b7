/*
 * Builds SettingsDevicePrintingItems from six scope-resolved dependencies, among them the
 * Bluetooth device provider and the printer templates repository and use case; every one needs a
 * Koin definition, or resolution throws when this runs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.device.printing.SettingsDevicePrintingItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDevicePrintingItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDevicePrintingItems = {
    SettingsDevicePrintingItems(
        resourcesProvider = get(),
        settingsManager = get(),
        licenseProvider = get(),
        bluetoothDeviceProvider = get(),
        printerTemplatesRepository = get(),
        getPrinterTemplatesUseCase = get()
    )
}
