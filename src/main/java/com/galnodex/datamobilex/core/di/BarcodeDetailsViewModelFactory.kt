/*
 * Produces the barcode details view model. It wires in the units repository, settings, licence and
 * user-rights providers, and the use cases that generate and save barcodes, all fetched from the
 * supplied Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GenerateBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.SaveBarcodeUseCase
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails.BarcodeDetailsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails.BarcodeDetailsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create BarcodeDetailsViewModel
internal object BarcodeDetailsViewModelFactory :
    (Scope, ParametersHolder) -> BarcodeDetailsViewModel {
    /**
     * Nothing is taken from the parameter holder. All six constructor arguments are resolved from
     * the scope on each call, in the order written, and the first failing lookup stops
     * construction.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): BarcodeDetailsViewModel {
        return BarcodeDetailsViewModelImpl(
            unitsRepository = scope.get<UnitsRepository>(),
            settingsManager = scope.get<SettingsManager>(),
            licenseProvider = scope.get<LicenseProvider>(),
            generateBarcodeUseCase = scope.get<GenerateBarcodeUseCase>(),
            saveBarcodeUseCase = scope.get<SaveBarcodeUseCase>(),
            userRightsProvider = scope.get<UserRightsProvider>(),
        )
    }
}
