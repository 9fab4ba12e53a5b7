/*
 * Builds a GetCustomFastAccessResultUseCase for Koin, resolving the license provider, the
 * fast-access repository and the demo-data repository from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetCustomFastAccessResultUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCustomFastAccessResultUseCaseFactory : (Scope, ParametersHolder) -> GetCustomFastAccessResultUseCase {
    /**
     * The argument list ends with a trailing comma, which Kotlin allows.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = GetCustomFastAccessResultUseCase(
        licenseProvider = scope.get(),
        fastAccessRepository = scope.get(),
        demoDataRepository = scope.get(),
    )
}
