/*
 * Builds a GetDeviceSystemInfoUseCase from three scope-resolved sources: app build info, a device
 * provider and a device id provider.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.domain.interactors.GetDeviceSystemInfoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDeviceSystemInfoUseCaseDefinition: Function2<Scope, ParametersHolder, GetDeviceSystemInfoUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetDeviceSystemInfoUseCase {
        // Resolution runs in argument order, so a missing AppBuildInfo definition fails before
        // either provider is looked up.
        return GetDeviceSystemInfoUseCase(
            appBuildInfo = scope.get<AppBuildInfo>(),
            deviceProvider = scope.get<DeviceProvider>(),
            deviceIdProvider = scope.get<DeviceIdProvider>()
        )
    }
}
