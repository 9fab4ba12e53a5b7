/*
 * Constructs the shared art picker view model. Besides settings, both repositories, barcode
 * scanning, image previews, licence and user rights from the Koin scope, it takes a Params value
 * supplied by whoever requests the view model. That value is read before any scope lookup and is
 * passed through unchanged.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.ChooseArtBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtViewModel
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create ChooseArtViewModel
internal object ChooseArtViewModelFactory : (Scope, ParametersHolder) -> ChooseArtViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChooseArtViewModel {
        // Params must be the first value in the parameter holder. The lookup by index fails if the
        // holder has no element at position zero, so callers have to pass it when requesting this
        // view model.
        val params: ChooseArtViewModel.Params =
            parameters.elementAt(0, ChooseArtViewModel.Params::class)
        return ChooseArtViewModelImpl(
            settingsManager = scope.get<SettingsManager>(),
            chooseArtBarcodeScanUseCase = scope.get<ChooseArtBarcodeScanUseCase>(),
            artsRepository = scope.get<ArtsRepository>(),
            barcodesRepository = scope.get<BarcodesRepository>(),
            licenseProvider = scope.get<LicenseProvider>(),
            getArtPreviewImagesUseCase = scope.get<GetArtPreviewImagesUseCase>(),
            userRightsProvider = scope.get<UserRightsProvider>(),
            params = params,
        )
    }
}
