/*
 * Builds a RegisterInCloudUseCase for Koin, resolving its settings manager, network manager and
 * cloud service from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RegisterInCloudUseCaseFactory : (Scope, ParametersHolder) -> RegisterInCloudUseCase {
    /**
     * Each scope.get() looks up a definition by the inferred parameter type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = RegisterInCloudUseCase(
        settingsManager = scope.get(),
        networkManager = scope.get(),
        cloudService = scope.get()
    )
}
