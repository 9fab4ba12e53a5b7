/*
 * Creates the database settings view model for Koin. Each call returns a new
 * SettingsDataBaseViewModelImpl built from six collaborators resolved in the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.db.SettingsDataBaseViewModel
import com.galnodex.datamobilex.ui.presentation.settings.db.SettingsDataBaseViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsDataBaseViewModelDefinition : (Scope, ParametersHolder) -> SettingsDataBaseViewModel {
    /**
     * The expression body makes the constructor call the result. A dependency missing from the
     * scope makes Koin fail before the view model exists.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsDataBaseViewModel =
        SettingsDataBaseViewModelImpl(
            clearDbTablesUseCase = scope.get(),
            importDbTablesUseCase = scope.get(),
            exportDbTablesUseCase = scope.get(),
            localStorageRepository = scope.get(),
            backupDataUseCase = scope.get(),
            barcodeTemplatesManager = scope.get()
        )
}
