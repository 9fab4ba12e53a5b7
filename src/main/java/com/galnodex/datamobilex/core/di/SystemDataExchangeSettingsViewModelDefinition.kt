/*
 * Registers a Koin factory for the system data exchange settings view model that takes no request
 * parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsViewModelImpl

import org.koin.core.definition.Definition

/**
 * The five get() calls take their types from the constructor's parameters, so their order must
 * follow the constructor's parameter list.
 */
internal val SystemDataExchangeSettingsViewModelDefinition : Definition<SystemDataExchangeSettingsViewModel> =
    {
        SystemDataExchangeSettingsViewModelImpl(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
