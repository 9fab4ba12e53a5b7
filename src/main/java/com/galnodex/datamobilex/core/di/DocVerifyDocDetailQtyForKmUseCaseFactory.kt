/*
 * Supplies DocVerifyDocDetailQtyForKmUseCase to Koin, resolving only the document-details
 * repository from the scope. DocVerifyDocDetailQtyUseCaseFactory asks the scope for this type when
 * it builds its own use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyForKmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocVerifyDocDetailQtyForKmUseCaseFactory :
    Function2<Scope, ParametersHolder, DocVerifyDocDetailQtyForKmUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocVerifyDocDetailQtyForKmUseCase =
        DocVerifyDocDetailQtyForKmUseCase(
            docDetailsRepository = scope.get(),
        )
}
