/*
 * Builds a GetBarcodeImageUseCase for Koin; it needs no dependencies from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.barcode.GetBarcodeImageUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBarcodeImageUseCaseFactory : (Scope, ParametersHolder) -> GetBarcodeImageUseCase {
    /**
     * The scope and parameters are accepted only to match the Koin definition function type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = GetBarcodeImageUseCase()
}
