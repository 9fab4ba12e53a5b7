/*
 * Creates the PrintLabelsUseCase for Koin and feeds it SettingsManager plus the complex, KM and
 * label printer data use cases, each of which has its own factory object in this package.
 * Resolving it therefore also resolves every dependency those three use cases need.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetComplexPrinterDataUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetKmPrinterDataUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetLabelPrinterDataUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.PrintLabelsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PrintLabelsUseCaseFactory : Function2<Scope, ParametersHolder, PrintLabelsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): PrintLabelsUseCase {
        // Arguments go in the constructor's parameter order.
        return PrintLabelsUseCase(
            scope.get<SettingsManager>(),
            scope.get<GetComplexPrinterDataUseCase>(),
            scope.get<GetKmPrinterDataUseCase>(),
            scope.get<GetLabelPrinterDataUseCase>(),
        )
    }
}
