/*
 * Builds a CheckCompleteDocUseCase from the scope's DocNeedScanQtyToCompleteUseCase and
 * DocCheckDetailsUseCase, so both checks it combines come from the container instead of being
 * created here.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.CheckCompleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckCompleteDocUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckCompleteDocUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckCompleteDocUseCase {
        // Arguments are positional, so they must follow the constructor's parameter order.
        return CheckCompleteDocUseCase(
            scope.get<DocNeedScanQtyToCompleteUseCase>(),
            scope.get<DocCheckDetailsUseCase>()
        )
    }
}
