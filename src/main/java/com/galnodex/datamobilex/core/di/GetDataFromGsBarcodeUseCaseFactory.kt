/*
 * Builds a GetDataFromGsBarcodeUseCase for Koin, giving it only the settings manager resolved from
 * the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.GetDataFromGsBarcodeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDataFromGsBarcodeUseCaseFactory : (Scope, ParametersHolder) -> GetDataFromGsBarcodeUseCase {
    /**
     * The type of the settingsManager argument decides which definition Koin resolves.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = GetDataFromGsBarcodeUseCase(
        settingsManager = scope.get()
    )
}
