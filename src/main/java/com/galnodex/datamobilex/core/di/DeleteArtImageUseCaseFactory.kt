/*
 * Builds a DeleteArtImageUseCase from the settings manager and the remote exchange provider in the
 * given scope; unlike CreateArtImageUseCaseFactory it takes no local storage.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteArtImageUseCaseFactory : (Scope, ParametersHolder) -> DeleteArtImageUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteArtImageUseCase {
        // Both lookups happen on every call, with no caching inside the factory.
        return DeleteArtImageUseCase(
            scope.get<SettingsManager>(),
            scope.get<RemoteExchangeProvider>(),
        )
    }
}
