/*
 * Produces a FindArtsByScannedBCUseCase whose gateway and settings come from the Koin scope passed
 * in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.gateways.ArtsGateway
import com.galnodex.datamobilex.domain.interactors.FindArtsByScannedBCUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FindArtsByScannedBCUseCaseFactory : Function2<Scope, ParametersHolder, FindArtsByScannedBCUseCase> {
    /**
     * Named arguments tie each type lookup to its constructor parameter. The call survives a
     * reordering of those parameters but must change if one is renamed.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): FindArtsByScannedBCUseCase =
        FindArtsByScannedBCUseCase(
            artsGateway = scope.get<ArtsGateway>(),
            settingsManager = scope.get<SettingsManager>(),
        )
}
