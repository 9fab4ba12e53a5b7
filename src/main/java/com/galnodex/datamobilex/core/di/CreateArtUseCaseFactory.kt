/*
 * Builds a CreateArtUseCase from the settings manager, the arts repository and the remote exchange
 * provider, each resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateArtUseCaseFactory : Function2<Scope, ParametersHolder, CreateArtUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CreateArtUseCase {
        // The three arguments are passed by position, so any change to the constructor's parameter
        // order must be mirrored here.
        return CreateArtUseCase(
            scope.get<SettingsManager>(),
            scope.get<ArtsRepository>(),
            scope.get<RemoteExchangeProvider>(),
        )
    }

}
