/*
 * Builds a SetRemoteDocStatusUseCase from the remote exchange provider and SettingsManager
 * resolved in the given Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetRemoteDocStatusUseCaseFactory : Function2<Scope, ParametersHolder, SetRemoteDocStatusUseCase> {
    /**
     * OnArtScanMarkingUseCaseFactory makes the same pair of lookups. Both resolve from whichever
     * scope Koin passes in, so they receive the same instances only if those types are bound as
     * shared there.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SetRemoteDocStatusUseCase =
        SetRemoteDocStatusUseCase(
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            settingsManager = scope.get<SettingsManager>(),
        )
}
