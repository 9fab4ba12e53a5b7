/*
 * Koin definition body for SettingsDataDocsCommonItems that resolves the resources provider and
 * settings manager from the scope and ignores any passed parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsCommonItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDocsCommonItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDocsCommonItems = {
    SettingsDataDocsCommonItems(
        resourcesProvider = get(),
        settingsManager = get()
    )
}
