/*
 * Koin definition that builds a GetIsNewDataUseCase, resolving all five constructor arguments from
 * the calling scope by their inferred types, with no qualifier; the ParametersHolder is never
 * read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.load.GetIsNewDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetIsNewDataUseCaseFactory :
    Function2<Scope, ParametersHolder, GetIsNewDataUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetIsNewDataUseCase {
        // Kotlin evaluates arguments left to right, so dependencies are resolved in constructor
        // order, and one missing definition makes the lookup throw before anything is built.
        return GetIsNewDataUseCase(
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null)
        )
    }
}
