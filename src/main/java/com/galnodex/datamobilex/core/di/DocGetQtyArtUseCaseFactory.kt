/*
 * Gives Koin a builder for DocGetQtyArtUseCase, resolving its single doc-details repository
 * dependency from the scope each time invoke runs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocGetQtyArtUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocGetQtyArtUseCaseFactory : (Scope, ParametersHolder) -> DocGetQtyArtUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): DocGetQtyArtUseCase =
        DocGetQtyArtUseCase(
            docDetailsRepository = scope.get(),
        )

}
