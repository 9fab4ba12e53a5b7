/*
 * Creates a DeleteAllBarcodeTemplatesUseCase whose only dependency, the barcode templates manager,
 * comes from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.domain.interactors.barcode.templates.DeleteAllBarcodeTemplatesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteAllBarcodeTemplatesUseCaseFactory :
    (Scope, ParametersHolder) -> DeleteAllBarcodeTemplatesUseCase {
    /**
     * The object holds no state, so one shared instance can serve every resolution, while each
     * call still yields a new use case.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteAllBarcodeTemplatesUseCase {
        return DeleteAllBarcodeTemplatesUseCase(scope.get<BarcodeTemplatesManager>())
    }
}
