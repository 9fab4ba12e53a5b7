/*
 * Produces CreateDefaultFastAccessFunctionsUseCase from the Koin scope, resolving
 * fastAccessRepository and resourcesProvider by type. FillDefaultDataUseCaseFactory asks the scope
 * for this type as one of its own dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.CreateDefaultFastAccessFunctionsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for CreateDefaultFastAccessFunctionsUseCase */
internal object CreateDefaultFastAccessFunctionsUseCaseFactory : Function2<Scope, ParametersHolder, CreateDefaultFastAccessFunctionsUseCase> {
    /**
     * The two lookups run in argument order, and a missing definition for either stops
     * construction.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = CreateDefaultFastAccessFunctionsUseCase(
        fastAccessRepository = scope.get(),
        resourcesProvider = scope.get()
    )
}
