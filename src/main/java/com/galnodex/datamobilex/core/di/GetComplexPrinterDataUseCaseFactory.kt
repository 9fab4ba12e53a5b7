/*
 * Creates a GetComplexPrinterDataUseCase for Koin by combining SettingsManager with
 * ParseGs1AiTagsUseCase, both taken from the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.barcode.ParseGs1AiTagsUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetComplexPrinterDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetComplexPrinterDataUseCaseFactory : Function2<Scope, ParametersHolder, GetComplexPrinterDataUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetComplexPrinterDataUseCase {
        // Each call resolves both dependencies through Koin again and passes them in constructor
        // order.
        return GetComplexPrinterDataUseCase(
            scope.get<SettingsManager>(),
            scope.get<ParseGs1AiTagsUseCase>(),
        )
    }
}
