/*
 * Registers a Koin factory for the app update exchange settings view model that takes no request
 * parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.exchange.update.AppUpdateExchangeSettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.update.AppUpdateExchangeSettingsViewModelImpl

import org.koin.core.definition.Definition

/**
 * Each bare get() resolves the type Kotlin infers from the matching constructor parameter, so
 * retyping a parameter changes what is looked up.
 */
internal val AppUpdateExchangeSettingsViewModelDefinition : Definition<AppUpdateExchangeSettingsViewModel> =
    {
        AppUpdateExchangeSettingsViewModelImpl(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
