/*
 * Builds SettingsBaseUiItems from the resources provider and settings manager resolved in the Koin
 * scope; the parameters holder goes unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.base.SettingsBaseUiItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsBaseUiItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsBaseUiItems = {
    SettingsBaseUiItems(
        resourcesProvider = get(),
        settingsManager = get()
    )
}
