/*
 * Builds a CheckArtBarcodeTemplatesUseCase from the barcode templates repository and manager found
 * in the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.domain.interactors.CheckArtBarcodeTemplatesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckArtBarcodeTemplatesUseCaseDefinition: Function2<Scope, ParametersHolder, CheckArtBarcodeTemplatesUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckArtBarcodeTemplatesUseCase {

        // Resolved before the manager, so a missing repository definition fails first; the named
        // arguments below keep this order free of the constructor's parameter order.
        val repository = scope.get<BarcodeTemplatesRepository>()
        val manager = scope.get<BarcodeTemplatesManager>()

        return CheckArtBarcodeTemplatesUseCase(
            barcodeTemplatesManager = manager,
            barcodeTemplatesRepository = repository
        )
    }
}
