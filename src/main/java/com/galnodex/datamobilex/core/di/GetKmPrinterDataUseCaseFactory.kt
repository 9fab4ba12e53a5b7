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
    override fun invoke(factory: Scope, params: ParametersHolder): GetKmPrinterDataUseCase {
        // Order follows the GetKmPrinterDataUseCase constructor. GetBarcodeForPrintUseCase and
        // GetPrinterTemplatesUseCase are also requested by the label factory, so both must be
        // defined in this scope.
        return GetKmPrinterDataUseCase(
            factory.get<SettingsManager>(),
            factory.get<PrintKizsRepository>(),
            factory.get<GetBarcodeForPrintUseCase>(),
            factory.get<GetNewPrintMarkUseCase>(),
            factory.get<GetPrinterTemplatesUseCase>(),
        )
    }
}
