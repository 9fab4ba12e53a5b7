/*
 * Builds DocNeedScanQtyToCompleteUseCase from the document detail repository and
 * GetDocFormsUseCase, both resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocNeedScanQtyToCompleteUseCaseFactory :
    Function2<Scope, ParametersHolder, DocNeedScanQtyToCompleteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocNeedScanQtyToCompleteUseCase {
        // The factories for CheckCompleteDocUseCase and UnloadChildDocsIfCompletedUseCase also
        // request this use case. Those factories can only resolve it when this definition is
        // registered.
        return DocNeedScanQtyToCompleteUseCase(
            scope.get<DocDetailsRepository>(),
            scope.get<GetDocFormsUseCase>()
        )
    }
}
