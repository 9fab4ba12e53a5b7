/*
 * Constructs SettingsDataDocsVerifyItems for Koin from the scope's resources provider and settings
 * manager; any parameters passed at injection are discarded.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsVerifyItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDocsVerifyItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDocsVerifyItems = {
    SettingsDataDocsVerifyItems(
        resourcesProvider = get(),
        settingsManager = get()
    )
}
