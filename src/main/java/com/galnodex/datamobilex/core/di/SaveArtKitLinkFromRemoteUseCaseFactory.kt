/*
 * Builds a SaveArtKitLinkFromRemoteUseCase around the ArtKitsRepository from the Koin scope; as a
 * stateless singleton with a Function2 signature, it can serve directly as a Koin factory
 * definition.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtKitLinkFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveArtKitLinkFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SaveArtKitLinkFromRemoteUseCase =
        SaveArtKitLinkFromRemoteUseCase(
            scope.get<ArtKitsRepository>(),
        )
}
