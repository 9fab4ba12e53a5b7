/*
 * Creates the settings import and export view model for Koin. Each call returns a new
 * SettingsImportExportViewModelImpl with six collaborators taken from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания SettingsImportExportViewModel.
 */
internal object SettingsImportExportViewModelDefinition : (Scope, ParametersHolder) -> SettingsImportExportViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsImportExportViewModel {
        // The JSON and cloud import and export use cases are all resolved here by parameter type,
        // so each must be registered in the scope.
        return SettingsImportExportViewModelImpl(
            importSettingsFromJsonUseCase = scope.get(),
            exportSettingsToJsonUseCase = scope.get(),
            localStorageRepository = scope.get(),
            settingsManager = scope.get(),
            importCloudSettingsUseCase = scope.get(),
            exportCloudSettingsUseCase = scope.get()
        )
    }
}
