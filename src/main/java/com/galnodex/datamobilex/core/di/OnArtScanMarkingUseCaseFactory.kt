/*
 * Supplies an OnArtScanMarkingUseCase with the remote exchange provider and SettingsManager taken
 * from the calling Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanMarkingUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnArtScanMarkingUseCaseFactory : Function2<Scope, ParametersHolder, OnArtScanMarkingUseCase> {
    /**
     * Both dependencies are fetched on every invocation, so the factory caches nothing and shares
     * only what the scope shares.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OnArtScanMarkingUseCase =
        OnArtScanMarkingUseCase(
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            settingsManager = scope.get<SettingsManager>(),
        )
}
