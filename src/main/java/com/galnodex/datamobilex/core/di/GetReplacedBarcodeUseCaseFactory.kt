/*
 * Supplies Koin with a GetReplacedBarcodeUseCase made through its no-argument constructor, so it
 * needs nothing from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.GetReplacedBarcodeUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetReplacedBarcodeUseCaseFactory : Function2<Scope, ParametersHolder, GetReplacedBarcodeUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetReplacedBarcodeUseCase {
        return GetReplacedBarcodeUseCase()
    }
}
