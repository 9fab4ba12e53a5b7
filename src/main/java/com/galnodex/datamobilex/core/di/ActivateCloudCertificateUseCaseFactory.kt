/*
 * Builds an ActivateCloudCertificateUseCase for Koin, taking its network manager and cloud service
 * from the scope that resolves it.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateCloudCertificateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ActivateCloudCertificateUseCaseFactory : (Scope, ParametersHolder) -> ActivateCloudCertificateUseCase {
    /**
     * Each scope.get() takes its type from the constructor parameter, so Koin throws here if no
     * matching definition is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ActivateCloudCertificateUseCase(
        networkManager = scope.get(),
        cloudService = scope.get()
    )
}
