/*
 * Builds a DeleteUnloadDocsUseCase for Koin, passing it the documents repository resolved from the
 * current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.DeleteUnloadDocsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteUnloadDocsUseCaseFactory : (Scope, ParametersHolder) -> DeleteUnloadDocsUseCase {
    /**
     * The repository type is inferred from the docsRepo constructor parameter.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = DeleteUnloadDocsUseCase(
        docsRepo = scope.get()
    )
}
