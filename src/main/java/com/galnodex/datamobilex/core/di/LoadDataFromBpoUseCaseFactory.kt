/*
 * Koin definition creating a LoadDataFromBpoUseCase from two dependencies that the scope resolves
 * by the constructor's parameter types, without qualifiers.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromBpoUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDataFromBpoUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDataFromBpoUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDataFromBpoUseCase {
        // Passing null parameters means values given to the outer lookup are never forwarded to
        // these two dependencies.
        return LoadDataFromBpoUseCase(
            scope.get(qualifier = null, parameters = null),
            scope.get(
                qualifier = null,
                parameters = null
            )
        )
    }
}
