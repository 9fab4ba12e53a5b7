/*
 * Builds a GetArtsForChoiceUseCase for Koin, ignoring the passed parameters and filling its one
 * constructor argument from the scope by the type that parameter declares.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.GetArtsForChoiceUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetArtsForChoiceUseCaseFactory :
    Function2<Scope, ParametersHolder, GetArtsForChoiceUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetArtsForChoiceUseCase {
        return GetArtsForChoiceUseCase(
            scope.get(qualifier = null, parameters = null)
        )
    }
}
