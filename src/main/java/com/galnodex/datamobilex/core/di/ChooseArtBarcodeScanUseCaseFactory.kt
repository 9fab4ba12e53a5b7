/*
 * Creates a ChooseArtBarcodeScanUseCase for Koin, wiring it to the barcode lookup use case,
 * barcode templates, settings and license provider, all resolved from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FindArtsByScannedBCUseCase
import com.galnodex.datamobilex.domain.interactors.arts.ChooseArtBarcodeScanUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания [ChooseArtBarcodeScanUseCase] */
object ChooseArtBarcodeScanUseCaseFactory : (Scope, ParametersHolder) -> ChooseArtBarcodeScanUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChooseArtBarcodeScanUseCase {
        // The arguments are named, so their order here need not follow the constructor; each
        // scope.get runs in the order written, and the first type that cannot be resolved stops
        // creation with a Koin exception.
        return ChooseArtBarcodeScanUseCase(
            findArtsByScannedBarcodeUseCase = scope.get<FindArtsByScannedBCUseCase>(),
            barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>(),
            settingsManager = scope.get<SettingsManager>(),
            licenseProvider = scope.get<LicenseProvider>()
        )
    }
}
