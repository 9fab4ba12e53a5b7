/*
 * Builds an IsKitHasArtsUseCase for Koin, passing it the ArtKitsRepository resolved from the
 * calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.domain.interactors.arts.kit.IsKitHasArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsKitHasArtsFactory : Function2<Scope, ParametersHolder, IsKitHasArtsUseCase> {
    /**
     * DocCheckScannedKitFactory requests this use case, so its construction depends on this
     * definition being registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IsKitHasArtsUseCase =
        IsKitHasArtsUseCase(scope.get<ArtKitsRepository>())

}
