/*
 * Resolves the resources provider and settings manager from the Koin scope to construct
 * SettingsDataDocsNavigationItems; the parameters holder is taken only to fit Koin's definition
 * type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsNavigationItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDocsNavigationItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDocsNavigationItems = {
    SettingsDataDocsNavigationItems(
        resourcesProvider = get(),
        settingsManager = get()
    )
}
