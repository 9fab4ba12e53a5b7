/*
 * Koin factory function that wires a RefreshCloudTokenUseCase from settings, network,
 * cloud-service and token-check dependencies, all taken from the scope it is given.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RefreshCloudTokenUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RefreshCloudTokenUseCaseFactory :
    Function2<Scope, ParametersHolder, RefreshCloudTokenUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RefreshCloudTokenUseCase {
        // The dependencies are resolved inline in constructor order; if any one has no definition,
        // scope.get throws and no instance is built.
        return RefreshCloudTokenUseCase(
            scope.get<SettingsManager>(),
            scope.get<NetworkManager>(),
            scope.get<CloudService>(),
            scope.get<CheckCloudTokenUseCase>(),
        )
    }
}
