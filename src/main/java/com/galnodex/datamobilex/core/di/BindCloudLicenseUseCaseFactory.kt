/*
 * Builds a BindCloudLicenseUseCase for Koin, resolving its network manager and cloud service from
 * the requesting scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.BindCloudLicenseUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BindCloudLicenseUseCaseFactory : (Scope, ParametersHolder) -> BindCloudLicenseUseCase {
    /**
     * The dependency types are inferred from the named constructor parameters.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = BindCloudLicenseUseCase(
        networkManager = scope.get(),
        cloudService = scope.get()
    )
}
