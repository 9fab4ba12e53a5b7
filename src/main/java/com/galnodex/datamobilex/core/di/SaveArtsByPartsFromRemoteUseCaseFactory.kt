package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtsByPartsFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, SaveArtsByPartsFromRemoteUseCase> {
    override fun invoke(factory: Scope, params: ParametersHolder): SaveArtsByPartsFromRemoteUseCase {
        // Same four dependencies, in the same order, as SaveArtsFromRemoteUseCaseFactory;
        // SaveArtKitLinkFromRemoteUseCase must be resolvable in this scope or construction throws.
        return SaveArtsByPartsFromRemoteUseCase(
            factory.get<ArtsRepository>(),
            factory.get<BarcodesRepository>(),
            factory.get<ArtKitsRepository>(),
            factory.get<SaveArtKitLinkFromRemoteUseCase>(),
        )
    }
}
