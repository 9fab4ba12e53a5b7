/*
 * Builds a GetTypicalFastAccessResultUseCase for Koin, resolving the same three dependencies as
 * the custom fast-access factory: license provider, fast-access repository and demo-data
 * repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetTypicalFastAccessResultUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetTypicalFastAccessResultUseCaseFactory : (Scope, ParametersHolder) -> GetTypicalFastAccessResultUseCase {
    /**
     * Named arguments bind each resolved value to its matching constructor parameter.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = GetTypicalFastAccessResultUseCase(
        licenseProvider = scope.get(),
        fastAccessRepository = scope.get(),
        demoDataRepository = scope.get(),
    )
}
