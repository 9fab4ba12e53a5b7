/*
 * Creates the RFID search view model for Koin, building a new RfidSearchViewModelImpl on each
 * call.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch.RfidSearchViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch.RfidSearchViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания RfidSearchViewModel.
 */
internal object RfidSearchViewModelDefinition : (Scope, ParametersHolder) -> RfidSearchViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): RfidSearchViewModel {
        // The only dependency, getArtUseCase, is resolved from the scope by the type of the
        // constructor parameter.
        return RfidSearchViewModelImpl(
            getArtUseCase = scope.get()
        )
    }
}
