/*
 * Builds a CheckHasArtWithBarcodeLikeSnUseCase whose only dependency, the arts repository, comes
 * from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.sn.CheckHasArtWithBarcodeLikeSnUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckHasArtWithBarcodeLikeSnUseCaseDefinition : Function2<Scope, ParametersHolder, CheckHasArtWithBarcodeLikeSnUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckHasArtWithBarcodeLikeSnUseCase {
        // Koin throws here if no ArtsRepository is defined in the scope.
        return CheckHasArtWithBarcodeLikeSnUseCase(
            artsRepository = scope.get<ArtsRepository>()
        )
    }
}
