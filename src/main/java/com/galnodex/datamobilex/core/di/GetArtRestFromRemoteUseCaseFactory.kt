/*
 * Builds a GetArtRestFromRemoteUseCase from the settings manager and remote exchange provider
 * found in the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.GetArtRestFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetArtRestFromRemoteUseCaseFactory : (Scope, ParametersHolder) -> GetArtRestFromRemoteUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtRestFromRemoteUseCase {
        // It receives no repository, only these two dependencies, and each call to invoke
        // constructs a new instance.
        return GetArtRestFromRemoteUseCase(
            scope.get<SettingsManager>(),
            scope.get<RemoteExchangeProvider>(),
        )
    }
}
