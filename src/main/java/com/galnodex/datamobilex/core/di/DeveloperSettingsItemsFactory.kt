/*
 * Builds a DeveloperSettingsItems for Koin by resolving its four dependencies, including the build
 * info and cloud service, from the calling scope; the passed parameters are never read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.developer.DeveloperSettingsItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val DeveloperSettingsItemsFactory: Scope.(
    params: ParametersHolder
) -> DeveloperSettingsItems = {
    DeveloperSettingsItems(
        resourcesProvider = get(),
        appBuildInfo = get(),
        settingsManager = get(),
        cloudService = get()
    )
}
