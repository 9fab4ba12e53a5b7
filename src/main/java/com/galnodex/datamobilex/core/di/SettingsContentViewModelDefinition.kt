/*
 * Creates the general settings content view model for Koin. Each call builds a new
 * SettingsContentViewModelImpl from eleven collaborators, all resolved from the given scope, with
 * none passed by the caller.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentViewModel
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания SettingsContentViewModel.
 */
internal object SettingsContentViewModelDefinition : (Scope, ParametersHolder) -> SettingsContentViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsContentViewModel {
        // Named arguments let each scope.get() infer its type from the matching parameter.
        // Reordering them changes nothing, but every one of these types must be registered in the
        // scope.
        return SettingsContentViewModelImpl(
            applicationSettingsRepository = scope.get(),
            localStorageRepository = scope.get(),
            templatesRepository = scope.get(),
            remoteExchangeProvider = scope.get(),
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            sessionProvider = scope.get(),
            appBuildInfo = scope.get(),
            cloudService = scope.get(),
            getPrintTemplatesUseCase = scope.get(),
            softScanButtonCorrector = scope.get()
        )
    }
}
