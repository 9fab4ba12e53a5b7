/*
 * Builds a GetLabelPrinterDataUseCase for Koin from SettingsManager, LicenseProvider,
 * GetBarcodeForPrintUseCase and GetPrinterTemplatesUseCase, all resolved from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetBarcodeForPrintUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetLabelPrinterDataUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLabelPrinterDataUseCaseFactory : Function2<Scope, ParametersHolder, GetLabelPrinterDataUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetLabelPrinterDataUseCase {
        // Unlike the KM printer data factory, this one needs no PrintKizsRepository or
        // GetNewPrintMarkUseCase, and LicenseProvider is the only input the KM factory lacks.
        return GetLabelPrinterDataUseCase(
            scope.get<SettingsManager>(),
            scope.get<LicenseProvider>(),
            scope.get<GetBarcodeForPrintUseCase>(),
            scope.get<GetPrinterTemplatesUseCase>(),
        )
    }
}
