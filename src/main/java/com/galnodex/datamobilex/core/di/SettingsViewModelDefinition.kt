/*
 * Builds a SettingsViewModel for Koin by calling the no-argument SettingsViewModelImpl
 * constructor. Neither the scope nor the parameters are read, and each invoke creates a new
 * instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.general.screen.SettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.general.screen.SettingsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsViewModelDefinition : (Scope, ParametersHolder) -> SettingsViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsViewModel {
        return SettingsViewModelImpl()
    }
}
