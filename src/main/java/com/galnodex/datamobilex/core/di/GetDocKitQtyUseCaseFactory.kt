/*
 * Koin definition for GetDocKitQtyUseCase that passes in only the doc-details repository, resolved
 * from the scope by the constructor parameter's type on every invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocKitQtyUseCaseFactory : (Scope, ParametersHolder) -> GetDocKitQtyUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): GetDocKitQtyUseCase =
        GetDocKitQtyUseCase(
            docDetailsRepository = scope.get() // DocDetailsRepository
        )
}
