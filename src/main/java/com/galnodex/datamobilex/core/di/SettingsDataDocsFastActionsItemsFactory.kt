/*
 * Supplies SettingsDataDocsFastActionsItems to Koin, filling both constructor arguments with
 * get(), which resolves each by its declared type and fails if that type is unregistered.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsFastActionsItems

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SettingsDataDocsFastActionsItemsFactory: Scope.(
    params: ParametersHolder
) -> SettingsDataDocsFastActionsItems = {
    SettingsDataDocsFastActionsItems(
        resourcesProvider = get(),
        settingsManager = get()
    )
}
