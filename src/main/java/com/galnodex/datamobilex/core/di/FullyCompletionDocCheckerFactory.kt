/*
 * Builds a FullyCompletionDocChecker for Koin from two use cases, DocCheckDetailsUseCase and
 * DocNeedScanQtyToCompleteUseCase, both resolved from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.FullyCompletionDocChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FullyCompletionDocCheckerFactory : Function2<Scope, ParametersHolder, FullyCompletionDocChecker> {
    /**
     * NeedUnloadDocCheckerFactory requests these same two use cases, so their definitions serve
     * both checkers.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FullyCompletionDocChecker =
        FullyCompletionDocChecker(
            scope.get<DocCheckDetailsUseCase>(),
            scope.get<DocNeedScanQtyToCompleteUseCase>(),
        )

}
