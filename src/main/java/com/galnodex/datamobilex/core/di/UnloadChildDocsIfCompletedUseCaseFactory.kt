/*
 * Builds UnloadChildDocsIfCompletedUseCase from the two completeness checks,
 * DocCheckDetailsUseCase and DocNeedScanQtyToCompleteUseCase, and from UnloadDocUseCase, all
 * resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.UnloadChildDocsIfCompletedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnloadChildDocsIfCompletedUseCaseFactory :
    Function2<Scope, ParametersHolder, UnloadChildDocsIfCompletedUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UnloadChildDocsIfCompletedUseCase {
        // The check use cases are passed before the unloading one, in the constructor's order.
        // Each of them is requested through its own Koin definition.
        return UnloadChildDocsIfCompletedUseCase(
            scope.get<DocCheckDetailsUseCase>(),
            scope.get<DocNeedScanQtyToCompleteUseCase>(),
            scope.get<UnloadDocUseCase>()
        )
    }
}
