/*
 * Builds a CheckTrialLicenseUseCase for Koin from the scope's settings manager, network manager
 * and cloud service, the same three as the trial activation factory.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckTrialLicenseUseCaseFactory : (Scope, ParametersHolder) -> CheckTrialLicenseUseCase {
    /**
     * A missing definition for any of the three makes this call fail.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = CheckTrialLicenseUseCase(
        settingsManager = scope.get(),
        networkManager = scope.get(),
        cloudService = scope.get()
    )
}
