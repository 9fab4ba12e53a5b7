/*
 * Builds SettingsDataDictionaryItems from three scope-resolved dependencies, including the license
 * provider; each get() takes its type from the constructor parameter, and the holder's parameters
 * are unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.dictionary.SettingsDataDictionaryItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDictionaryItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDictionaryItems = {
    SettingsDataDictionaryItems(
        resourcesProvider = get(),
        settingsManager = get(),
        licenseProvider = get(),
    )
}
