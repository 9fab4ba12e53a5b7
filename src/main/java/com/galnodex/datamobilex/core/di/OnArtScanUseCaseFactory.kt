/*
 * Wires an OnArtScanUseCase to remote exchange, settings and a MarkingLocator resolved from a Koin
 * scope. BarcodesArtsFromRemoteInteractorImplFactory requests OnArtScanUseCase from its own scope,
 * so building that interactor depends on this type being resolvable there.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnArtScanUseCaseFactory : Function2<Scope, ParametersHolder, OnArtScanUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OnArtScanUseCase =
        OnArtScanUseCase(
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            markingLocator = scope.get<MarkingLocator>(),
        )
}
