/*
 * Supplies Koin with a GetArtWithCharsUseCase wired to the ArtsRepository found in the resolving
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithCharsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetArtWithCharsUseCaseFactory : (Scope, ParametersHolder) -> GetArtWithCharsUseCase {
    /**
     * A new use case is made on each call, while the repository comes from the scope's own
     * definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtWithCharsUseCase =
        GetArtWithCharsUseCase(
            scope.get<ArtsRepository>(),
        )
}
