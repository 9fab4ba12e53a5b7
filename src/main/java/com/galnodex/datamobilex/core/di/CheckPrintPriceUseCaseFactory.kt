/*
 * Supplies Koin with a CheckPrintPriceUseCase made through its no-argument constructor, so nothing
 * is resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.CheckPrintPriceUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckPrintPriceUseCaseFactory : Function2<Scope, ParametersHolder, CheckPrintPriceUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CheckPrintPriceUseCase {
        return CheckPrintPriceUseCase()
    }
}
