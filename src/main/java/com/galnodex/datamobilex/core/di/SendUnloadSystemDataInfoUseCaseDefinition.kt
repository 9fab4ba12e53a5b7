/*
 * Builds a SendUnloadSystemDataInfoUseCase from settings, the cloud service, the network manager
 * and the license provider, all resolved by type from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.SendUnloadSystemDataInfoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SendUnloadSystemDataInfoUseCaseDefinition: Function2<Scope, ParametersHolder, SendUnloadSystemDataInfoUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SendUnloadSystemDataInfoUseCase {
        // Each get runs in argument order; the first type Koin cannot resolve throws and stops
        // construction before the rest are looked up.
        return SendUnloadSystemDataInfoUseCase(
            settingsManager = scope.get<SettingsManager>(),
            cloudService = scope.get<CloudService>(),
            networkManager = scope.get<NetworkManager>(),
            licenseProvider = scope.get<LicenseProvider>()
        )
    }
}
