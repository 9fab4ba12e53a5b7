/*
 * Registers a Koin factory for the app profiles settings view model, which is built entirely from
 * scope lookups.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.app_profiles.SettingsAppProfilesViewModel
import com.galnodex.datamobilex.ui.presentation.settings.app_profiles.SettingsAppProfilesViewModelImpl

import org.koin.core.definition.Definition

/**
 * The five get() calls take their types from the constructor's parameters, so their order must
 * follow the constructor's parameter list.
 */
internal val SettingsAppProfilesViewModelDefinition : Definition<SettingsAppProfilesViewModel> =
    {
        SettingsAppProfilesViewModelImpl(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
