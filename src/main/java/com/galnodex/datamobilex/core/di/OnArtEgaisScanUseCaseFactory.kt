/*
 * Creates an OnArtEgaisScanUseCase by resolving a remote exchange provider, SettingsManager and
 * EgaisArtsRepository from the given Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.interactors.doc.OnArtEgaisScanUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnArtEgaisScanUseCaseFactory : Function2<Scope, ParametersHolder, OnArtEgaisScanUseCase> {
    /**
     * Lookups are evaluated in argument order, so a missing EgaisArtsRepository only surfaces
     * after the first two have resolved.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OnArtEgaisScanUseCase =
        OnArtEgaisScanUseCase(
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            egaisArtsRepository = scope.get<EgaisArtsRepository>(),
        )
}
