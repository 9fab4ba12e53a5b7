/*
 * Builds a CreateArtImageUseCase from the settings manager, local storage and the remote exchange
 * provider, all fetched from the given Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.CreateArtImageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateArtImageUseCaseFactory : (Scope, ParametersHolder) -> CreateArtImageUseCase {
    /**
     * Each call constructs a new use case, and values passed in the parameters holder never reach
     * it because only the scope is read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateArtImageUseCase {
        return CreateArtImageUseCase(
            scope.get<SettingsManager>(),
            scope.get<LocalStorageRepository>(),
            scope.get<RemoteExchangeProvider>(),
        )
    }
}
