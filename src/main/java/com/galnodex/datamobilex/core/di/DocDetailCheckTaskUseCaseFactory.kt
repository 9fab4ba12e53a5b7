/*
 * Builds DocDetailCheckTaskUseCase for Koin from three dependencies taken from the scope: the
 * license provider, the document-details repository and the logger. Each is resolved by its
 * constructor parameter type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailCheckTaskUseCaseFactory : Function2<Scope, ParametersHolder, DocDetailCheckTaskUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocDetailCheckTaskUseCase =
        DocDetailCheckTaskUseCase(
            licenseProvider = scope.get(),
            docDetailsRepository = scope.get(),
            logger = scope.get(),
        )
}
