/*
 * Builds a DocHandleKmWithCrptCheckUseCase for Koin; its only dependency, another use case, is
 * resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmWithCrptCheckUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocHandleKmWithCrptCheckUseCaseFactory :
    (Scope, ParametersHolder) -> DocHandleKmWithCrptCheckUseCase {
    /**
     * That nested use case must be registered, or resolution fails at this point.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocHandleKmWithCrptCheckUseCase =
        DocHandleKmWithCrptCheckUseCase(
            checkKMInDocumentByCrptUseCase = scope.get()
        )
}
