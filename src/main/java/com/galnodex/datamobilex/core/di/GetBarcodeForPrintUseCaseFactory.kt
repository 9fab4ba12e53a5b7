/*
 * Assembles a GetBarcodeForPrintUseCase for Koin from SettingsManager,
 * GetBarcodeForPrintPriceUseCase and GetReplacedBarcodeUseCase, all resolved from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.GetBarcodeForPrintPriceUseCase
import com.galnodex.datamobilex.domain.interactors.GetReplacedBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetBarcodeForPrintUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBarcodeForPrintUseCaseFactory : Function2<Scope, ParametersHolder, GetBarcodeForPrintUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetBarcodeForPrintUseCase {
        // Arguments are positional and must stay in the constructor's order. The two nested use
        // cases are resolved through their own Koin definitions, which must be registered too.
        return GetBarcodeForPrintUseCase(
            scope.get<SettingsManager>(),
            scope.get<GetBarcodeForPrintPriceUseCase>(),
            scope.get<GetReplacedBarcodeUseCase>(),
        )
    }
}
