/*
 * Creates SaveArtPhotosFromRemoteUseCase for Koin, handing it the scope's default
 * LocalStorageRepository, the same type that the by-parts and preview photo factories use.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtPhotosFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveArtPhotosFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveArtPhotosFromRemoteUseCase {
        // Koin throws here if no LocalStorageRepository is bound.
        return SaveArtPhotosFromRemoteUseCase(scope.get(LocalStorageRepository::class, null, null))
    }
}
