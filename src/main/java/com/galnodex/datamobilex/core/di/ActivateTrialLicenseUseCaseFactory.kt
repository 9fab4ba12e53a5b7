/*
 * Builds an ActivateTrialLicenseUseCase for Koin, resolving the settings manager, network manager
 * and cloud service from the current scope when the use case is requested.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ActivateTrialLicenseUseCaseFactory : (Scope, ParametersHolder) -> ActivateTrialLicenseUseCase {
    /**
     * The named arguments fix which resolved value goes to each constructor slot, so reordering
     * the lines is harmless.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ActivateTrialLicenseUseCase(
        settingsManager = scope.get(),
        networkManager = scope.get(),
        cloudService = scope.get()
    )
}
