/*
 * Builds a SaveArtsFromRemoteUseCase for Koin by resolving ArtsRepository, BarcodesRepository,
 * ArtKitsRepository and SaveArtKitLinkFromRemoteUseCase from the supplied scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtsFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, SaveArtsFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SaveArtsFromRemoteUseCase {
        // The nested SaveArtKitLinkFromRemoteUseCase is resolved through its own Koin definition,
        // so that definition must exist when this one is requested. Arguments follow constructor
        // order.
        return SaveArtsFromRemoteUseCase(
            scope.get<ArtsRepository>(),
            scope.get<BarcodesRepository>(),
            scope.get<ArtKitsRepository>(),
            scope.get<SaveArtKitLinkFromRemoteUseCase>(),
        )
    }
}
