/*
 * Creates an AuthInCloudUseCase on demand for the Koin container. It wires in the CloudService
 * resolved from the scope that it is called with.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthInCloudUseCaseFactory : Function2<Scope, ParametersHolder, AuthInCloudUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthInCloudUseCase {
        return AuthInCloudUseCase(scope.get(CloudService::class, null, null))
    }
}
