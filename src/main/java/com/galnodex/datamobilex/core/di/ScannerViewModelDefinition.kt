/*
 * Creates the scanner view model for Koin, returning a new ScannerViewModelImpl on each call.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.main.operations.scanner.ScannerViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.scanner.ScannerViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания ScannerViewModel.
 * ViewModel создаётся с зависимостями из DI.
 */
internal object ScannerViewModelDefinition : (Scope, ParametersHolder) -> ScannerViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ScannerViewModel {
        // Its only collaborator, buildGs1BarcodeWithTagsUseCase, is resolved from the scope by
        // parameter type and must be registered there.
        return ScannerViewModelImpl(
            buildGs1BarcodeWithTagsUseCase = scope.get()
        )
    }
}
