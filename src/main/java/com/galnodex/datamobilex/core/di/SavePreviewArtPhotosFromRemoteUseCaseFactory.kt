/*
 * Creates SavePreviewArtPhotosFromRemoteUseCase for Koin with the scope's LocalStorageRepository,
 * the same dependency that the full-size and by-parts photo factories take.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.SavePreviewArtPhotosFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SavePreviewArtPhotosFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SavePreviewArtPhotosFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SavePreviewArtPhotosFromRemoteUseCase {
        // The lookup happens at call time, so the repository must be bound by then.
        return SavePreviewArtPhotosFromRemoteUseCase(scope.get(LocalStorageRepository::class, null, null))
    }
}
