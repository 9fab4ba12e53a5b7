/*
 * Builds a DocDetailChangePriceUseCase for Koin by resolving its only dependency, the details
 * repository, from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailChangePriceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailChangePriceUseCaseFactory :
    (Scope, ParametersHolder) -> DocDetailChangePriceUseCase {
    /**
     * The parameters holder is never read, so parameters passed at injection time have no effect.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailChangePriceUseCase =
        DocDetailChangePriceUseCase(
            docDetailsRepository = scope.get()
        )
}
