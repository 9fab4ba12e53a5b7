/*
 * Builds a GetBarcodeForPrintPriceUseCase for Koin around the BarcodeTemplatesManager resolved
 * from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.domain.interactors.GetBarcodeForPrintPriceUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBarcodeForPrintPriceUseCaseFactory : Function2<Scope, ParametersHolder, GetBarcodeForPrintPriceUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetBarcodeForPrintPriceUseCase {
        // ValidateBarcodeTemplateUseCase receives the same manager type, so both use cases see the
        // templates of whatever instance the scope holds.
        return GetBarcodeForPrintPriceUseCase(
            scope.get(BarcodeTemplatesManager::class, null, null)
        )
    }
}
