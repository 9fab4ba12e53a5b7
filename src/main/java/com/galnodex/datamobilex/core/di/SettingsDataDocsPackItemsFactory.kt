/*
 * Koin definition that constructs SettingsDataDocsPackItems, resolving both dependencies by type
 * from the current scope and ignoring runtime parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsPackItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDocsPackItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDocsPackItems = {
    SettingsDataDocsPackItems(
        resourcesProvider = get(),
        settingsManager = get()
    )
}
