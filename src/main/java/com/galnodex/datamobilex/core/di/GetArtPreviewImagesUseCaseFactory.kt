/*
 * Creates GetArtPreviewImagesUseCase for Koin from settings, remote exchange, local storage, the
 * license provider, the article files repository and a use case that saves preview photos from
 * remote. GetArtImagesUseCaseFactory asks its scope for this same type, so the preview use case is
 * a dependency of the full image use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SavePreviewArtPhotosFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания [GetArtPreviewImagesUseCase] */
object GetArtPreviewImagesUseCaseFactory : (Scope, ParametersHolder) -> GetArtPreviewImagesUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtPreviewImagesUseCase {
        // A new instance is made per call; the six dependencies are resolved in the order written,
        // and any missing definition aborts creation.
        return GetArtPreviewImagesUseCase(
            settingsManager = scope.get<SettingsManager>(),
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            localStorageRepository = scope.get<LocalStorageRepository>(),
            licenseProvider = scope.get<LicenseProvider>(),
            artsFileRepository = scope.get<ArtsFilesRepository>(),
            savePreviewArtPhotosFromRemoteUseCase = scope.get<SavePreviewArtPhotosFromRemoteUseCase>()
        )
    }
}
