/*
 * Creates the CheckKi view model for Koin. The object's function type matches a Koin definition,
 * and each call builds a new CheckKiViewModelImpl from collaborators resolved in the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания CheckKiViewModel.
 */
internal object CheckKiViewModelDefinition : (Scope, ParametersHolder) -> CheckKiViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckKiViewModel {
        // Each scope.get() takes its type from the constructor parameter it fills, so all eight
        // types must be registered in the scope or Koin fails here.
        return CheckKiViewModelImpl(
            markingLocator = scope.get(),
            checkBarcodeByCrptUseCase = scope.get(),
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            markFormatValidator = scope.get(),
            crptResultToHistorySaver = scope.get(),
            checkKiHistoryRowsCountFinder = scope.get(),
            operationStatisticsManager = scope.get()
        )
    }
}
