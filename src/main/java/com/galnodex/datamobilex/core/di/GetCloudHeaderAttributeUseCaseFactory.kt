/*
 * Creates GetCloudHeaderAttributeUseCase for Koin, handing it the DeviceProvider resolved from the
 * scope, so every call to invoke yields a new use case instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetCloudHeaderAttributeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCloudHeaderAttributeUseCaseFactory :
    Function2<Scope, ParametersHolder, GetCloudHeaderAttributeUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCloudHeaderAttributeUseCase =
        GetCloudHeaderAttributeUseCase(
            scope.get<DeviceProvider>(),
        )
}
