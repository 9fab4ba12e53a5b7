/*
 * Creates the arts list view model. It passes in the arts repository, a logger and the settings,
 * licence and user-rights providers, along with use cases for creating, deleting and unloading
 * arts, scanning barcodes, previewing images and collecting barcodes for printing. Every
 * dependency comes from the Koin scope passed in, and the result is typed as the view model
 * interface.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.DeleteArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtBarcodesForPrintUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.ArtsBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create ArtsViewModel
internal object ArtsViewModelFactory : (Scope, ParametersHolder) -> ArtsViewModel {
    /**
     * The parameter holder is unused, so callers need not supply any parameters when requesting
     * this view model.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtsViewModel {
        // The arts repository goes straight to the view model alongside the use cases. Because the
        // arguments are named, their order here does not have to match the constructor's.
        return ArtsViewModelImpl(
            artsRepository = scope.get<ArtsRepository>(),
            logger = scope.get<Logger>(),
            settingsManager = scope.get<SettingsManager>(),
            licenseProvider = scope.get<LicenseProvider>(),
            createArtUseCase = scope.get<CreateArtUseCase>(),
            unloadUpdatedArtsUseCase = scope.get<UnloadUpdatedArtsUseCase>(),
            deleteArtUseCase = scope.get<DeleteArtUseCase>(),
            getArtPreviewImagesUseCase = scope.get<GetArtPreviewImagesUseCase>(),
            artsBarcodeScanUseCase = scope.get<ArtsBarcodeScanUseCase>(),
            userRightsProvider = scope.get<UserRightsProvider>(),
            getArtBarcodesForPrintUseCase = scope.get<GetArtBarcodesForPrintUseCase>(),
        )
    }
}
