/*
 * Wires FillDefaultDataUseCase to two other use cases taken from the Koin scope, one of which is
 * the type that CreateDefaultFastAccessFunctionsUseCaseFactory builds.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.data.FillDefaultDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for FillDefaultDataUseCase */
internal object FillDefaultDataUseCaseFactory : Function2<Scope, ParametersHolder, FillDefaultDataUseCase> {
    /**
     * The ParametersHolder is not forwarded, so both nested use cases are resolved without
     * parameters.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = FillDefaultDataUseCase(
        enableDemoDataLicenseUseCase = scope.get(),
        createDefaultFastAccessFunctionsUseCase = scope.get()
    )
}
