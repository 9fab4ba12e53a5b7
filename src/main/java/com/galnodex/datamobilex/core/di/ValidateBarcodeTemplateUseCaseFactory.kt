/*
 * Builds a ValidateBarcodeTemplateUseCase for Koin around the BarcodeTemplatesManager resolved
 * from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.domain.interactors.barcode.templates.ValidateBarcodeTemplateUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ValidateBarcodeTemplateUseCaseFactory : Function2<Scope, ParametersHolder, ValidateBarcodeTemplateUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ValidateBarcodeTemplateUseCase {
        // The manager is looked up without a qualifier, the same way as for
        // GetBarcodeForPrintPriceUseCase, so both resolve to one definition.
        return ValidateBarcodeTemplateUseCase(
            scope.get(BarcodeTemplatesManager::class, null, null)
        )
    }
}
