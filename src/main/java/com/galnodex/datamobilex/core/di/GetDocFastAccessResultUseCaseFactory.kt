/*
 * Builds a GetDocFastAccessResultUseCase for Koin by injecting the FastAccessRepository resolved
 * from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.remote.soap.FastAccessRepository
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetDocFastAccessResultUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocFastAccessResultUseCaseFactory : Function2<Scope, ParametersHolder, GetDocFastAccessResultUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDocFastAccessResultUseCase {
        // The repository is looked up by class with no qualifier. If the scope holds no such
        // definition, Koin throws here.
        return GetDocFastAccessResultUseCase(
            scope.get(FastAccessRepository::class, null, null)
        )
    }
}
