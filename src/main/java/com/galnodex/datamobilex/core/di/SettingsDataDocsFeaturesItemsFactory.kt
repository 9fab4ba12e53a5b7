/*
 * Builds SettingsDataDocsFeaturesItems from the same two scope-resolved dependencies as the other
 * docs settings factories; injection parameters are not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsFeaturesItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDocsFeaturesItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDocsFeaturesItems = {
    SettingsDataDocsFeaturesItems(
        resourcesProvider = get(),
        settingsManager = get()
    )
}
