/*
 * Koin definition that creates a TakeImageForArtUseCase backed by the LocalStorageRepository
 * resolved from the requesting scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TakeImageForArtFactory : Function2<Scope, ParametersHolder, TakeImageForArtUseCase> {
    /**
     * The repository is looked up by type on each invoke, and the lookup throws if no definition
     * is registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TakeImageForArtUseCase =
        TakeImageForArtUseCase(scope.get<LocalStorageRepository>())

}
