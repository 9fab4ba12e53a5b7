/*
 * Builds a GetCountOfArtForChoiceUseCase from the arts repository resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.GetCountOfArtForChoiceUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCountOfArtForChoiceUseCaseFactory :
    Function2<Scope, ParametersHolder, GetCountOfArtForChoiceUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCountOfArtForChoiceUseCase {
        // A missing ArtsRepository definition makes Koin throw here, before the use case can be
        // created.
        return GetCountOfArtForChoiceUseCase(
            scope.get<ArtsRepository>(),
        )
    }

}
