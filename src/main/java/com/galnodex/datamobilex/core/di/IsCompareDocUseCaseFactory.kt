/*
 * Koin definition function for IsCompareDocUseCase. Each call resolves the document-details
 * repository from the given scope, ignores the call parameters and returns a new use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.IsCompareDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsCompareDocUseCaseFactory : Function2<Scope, ParametersHolder, IsCompareDocUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IsCompareDocUseCase =
        IsCompareDocUseCase(
            docDetailsRepository = scope.get(),
        )
}
