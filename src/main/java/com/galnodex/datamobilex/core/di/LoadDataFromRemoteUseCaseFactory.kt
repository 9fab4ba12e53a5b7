/*
 * Koin definition that assembles LoadDataFromRemoteUseCase from a long list of dependencies, each
 * resolved from the calling scope by the type of the matching constructor parameter, with no
 * qualifier or parameters. The ParametersHolder passed in is ignored, so callers cannot supply any
 * of these values at resolution time.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDataFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDataFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDataFromRemoteUseCase {
        // None of these calls names a type, so each one's target comes only from the constructor
        // signature; reordering the constructor's parameters silently rewires which definition
        // feeds each slot with no edit here, and two parameters of one type both receive that
        // type's definition.
        return LoadDataFromRemoteUseCase(
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(
                qualifier = null,
                parameters = null
            ),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(
                qualifier = null,
                parameters = null
            ),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(
                qualifier = null,
                parameters = null
            ),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null)
        )
    }
}
