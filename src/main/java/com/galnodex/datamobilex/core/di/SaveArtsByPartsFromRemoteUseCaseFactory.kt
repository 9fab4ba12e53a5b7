/*
 * Assembles a SaveArtsByPartsFromRemoteUseCase for Koin from the arts, barcodes and art kits
 * repositories plus SaveArtKitLinkFromRemoteUseCase, all resolved from the given scope. Its
 * dependency list matches SaveArtsFromRemoteUseCaseFactory's, in the same order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtsByPartsFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, SaveArtsByPartsFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SaveArtsByPartsFromRemoteUseCase {
        // The order must match the constructor: arts, barcodes, kits, then the kit link use case.
        return SaveArtsByPartsFromRemoteUseCase(
            scope.get<ArtsRepository>(),
            scope.get<BarcodesRepository>(),
            scope.get<ArtKitsRepository>(),
            scope.get<SaveArtKitLinkFromRemoteUseCase>(),
        )
    }
}
