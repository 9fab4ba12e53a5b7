/*
 * Builds an UnbindCloudLicenseUseCase for Koin, resolving the settings manager, license provider,
 * network manager and cloud service from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.UnbindCloudLicenseUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnbindCloudLicenseUseCaseFactory : (Scope, ParametersHolder) -> UnbindCloudLicenseUseCase {
    /**
     * Unlike the bind factory, this one also resolves the settings manager and license provider.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = UnbindCloudLicenseUseCase(
        settingsManager = scope.get(),
        licenseProvider = scope.get(),
        networkManager = scope.get(),
        cloudService = scope.get()
    )
}
