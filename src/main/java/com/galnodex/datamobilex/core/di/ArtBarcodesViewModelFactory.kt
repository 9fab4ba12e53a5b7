/*
 * Builds the barcode-list view model for an art card by pulling each of its seven collaborators
 * from the given Koin scope and passing them to the implementation by name. Because the object is
 * itself a function of a scope and a parameter holder, it can be handed to any code that expects
 * that shape. The parameter holder is never read, so no call-site arguments reach this view model.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.ArtCardBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.DeleteBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GetArtBarcodesUseCase
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.ArtBarcodesViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.ArtBarcodesViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create ArtBarcodesViewModel
internal object ArtBarcodesViewModelFactory :
    (Scope, ParametersHolder) -> ArtBarcodesViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtBarcodesViewModel {
        // Named arguments keep the wiring correct even if the constructor's parameter order
        // changes. A type with no definition in the scope makes scope.get throw, so construction
        // fails before any view model exists.
        return ArtBarcodesViewModelImpl(
            licenseProvider = scope.get<LicenseProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            getArtBarcodesUseCase = scope.get<GetArtBarcodesUseCase>(),
            deleteBarcodeUseCase = scope.get<DeleteBarcodeUseCase>(),
            barcodesRepository = scope.get<BarcodesRepository>(),
            artCardBarcodeScanUseCase = scope.get<ArtCardBarcodeScanUseCase>(),
            userRightsProvider = scope.get<UserRightsProvider>(),
        )
    }
}
