/*
 * Builds SettingsDataDocsItems from the scope; the named argument here is settingManager, so any
 * rename must follow this class's own constructor.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDocsItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDocsItems = {
    SettingsDataDocsItems(
        resourcesProvider = get(),
        settingManager = get()
    )
}
