/*
 * Provides Koin with SaveArtPhotosByPartsFromRemoteUseCase, built on the LocalStorageRepository
 * from the requesting scope. It is one of three photo-saving factories here that all take this
 * same repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosByPartsFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtPhotosByPartsFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveArtPhotosByPartsFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveArtPhotosByPartsFromRemoteUseCase {
        return SaveArtPhotosByPartsFromRemoteUseCase(scope.get(LocalStorageRepository::class, null, null))
    }
}
