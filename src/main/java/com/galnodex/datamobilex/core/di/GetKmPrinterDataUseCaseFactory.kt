/*
 * Wires a GetKmPrinterDataUseCase for Koin from five scope lookups: SettingsManager,
 * PrintKizsRepository and three use cases. GetBarcodeForPrintUseCase has its own factory object in
 * this package, so resolving this use case also pulls in that use case's dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.domain.interactors.GetNewPrintMarkUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetBarcodeForPrintUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetKmPrinterDataUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetKmPrinterDataUseCaseFactory : Function2<Scope, ParametersHolder, GetKmPrinterDataUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetKmPrinterDataUseCase {
        // Argument order follows the constructor. All five types differ, so a mix-up is caught at
        // compile time.
        return GetKmPrinterDataUseCase(
            scope.get<SettingsManager>(),
            scope.get<PrintKizsRepository>(),
            scope.get<GetBarcodeForPrintUseCase>(),
            scope.get<GetNewPrintMarkUseCase>(),
            scope.get<GetPrinterTemplatesUseCase>(),
        )
    }
}
