/*
 * Assembles the art card view model from thirteen dependencies resolved from the Koin scope:
 * settings, licence, logger and user-rights providers, plus use cases for barcode scanning, art
 * data and the art's images. The object itself is the factory function. Callers invoke it with a
 * scope and a parameter holder and get back the interface type, so the implementation class stays
 * out of their view.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.arts.ArtCardBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtRestFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithCharsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UpdateArtRestFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.CreateArtImageUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.ArtCardViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.ArtCardViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create ArtCardViewModel
internal object ArtCardViewModelFactory : (Scope, ParametersHolder) -> ArtCardViewModel {
    /**
     * Ignores the parameter holder, so every input to the view model comes from the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtCardViewModel {
        // Each scope.get call resolves its type at the moment the factory runs. Whether two view
        // models share an instance therefore depends on how that type is declared in the scope,
        // not on this code. A type with no definition makes the call throw before the view model
        // is created.
        return ArtCardViewModelImpl(
            settingsManager = scope.get<SettingsManager>(),
            createArtImageUseCase = scope.get<CreateArtImageUseCase>(),
            artCardBarcodeScanUseCase = scope.get<ArtCardBarcodeScanUseCase>(),
            getArtRestFromRemoteUseCase = scope.get<GetArtRestFromRemoteUseCase>(),
            updateArtRestFromRemoteUseCase = scope.get<UpdateArtRestFromRemoteUseCase>(),
            getArtWithCharsUseCase = scope.get<GetArtWithCharsUseCase>(),
            getArtImagesUseCase = scope.get<GetArtImagesUseCase>(),
            getArtPreviewImagesUseCase = scope.get<GetArtPreviewImagesUseCase>(),
            licenseProvider = scope.get<LicenseProvider>(),
            logger = scope.get<Logger>(),
            userRightsProvider = scope.get<UserRightsProvider>(),
            takeImageForArtUseCase = scope.get<TakeImageForArtUseCase>(),
            deleteArtImagesUseCase = scope.get<DeleteArtImagesUseCase>(),
        )
    }
}
