/*
 * Assembles GetArtImagesUseCase from the settings, remote exchange, local storage, article
 * database and article file repositories, plus three image use cases resolved through the same
 * scope: one for previews and two that save photos from remote, one of them by parts. Because the
 * nested use cases also come from scope.get, Koin builds them through their own definitions, which
 * must therefore be registered.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания [GetArtImagesUseCase] */
object GetArtImagesUseCaseFactory : (Scope, ParametersHolder) -> GetArtImagesUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtImagesUseCase {
        // Each call builds a new use case; adding a constructor parameter means another scope.get
        // here and a matching definition in Koin.
        return GetArtImagesUseCase(
            settingsManager = scope.get<SettingsManager>(),
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            localStorageRepository = scope.get<LocalStorageRepository>(),
            artsRepository = scope.get<ArtsRepository>(),
            artsFileRepository = scope.get<ArtsFilesRepository>(),
            getArtPreviewImagesUseCase = scope.get<GetArtPreviewImagesUseCase>(),
            saveArtPhotosByPartsFromRemoteUseCase = scope.get<SaveArtPhotosByPartsFromRemoteUseCase>(),
            saveArtPhotosFromRemoteUseCase = scope.get<SaveArtPhotosFromRemoteUseCase>()
        )
    }
}
