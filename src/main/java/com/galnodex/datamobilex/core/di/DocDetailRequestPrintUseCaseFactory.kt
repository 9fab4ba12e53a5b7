/*
 * Builds a DocDetailRequestPrintUseCase for Koin from the same three dependency types as
 * DocDetailRequestOpenFastAccessUseCase, resolved in a different order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestPrintUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailRequestPrintUseCaseFactory :
    (Scope, ParametersHolder) -> DocDetailRequestPrintUseCase {
    /**
     * Only the scope supplies dependencies; the parameters holder is ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailRequestPrintUseCase =
        DocDetailRequestPrintUseCase(
            barcodesRepository = scope.get(),
            licenseProvider = scope.get(),
            userRightsProvider = scope.get()
        )
}
