/*
 * Builds an UpdateArtAttributesUseCase from the settings manager, remote exchange provider, arts
 * repository and user rights provider, each looked up in the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.attributes.UpdateArtAttributesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateArtAttributesUseCaseFactory : (Scope, ParametersHolder) -> UpdateArtAttributesUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateArtAttributesUseCase {
        // The four lookups run in constructor order; each call returns a fresh use case, and any
        // missing definition makes Koin throw.
        return UpdateArtAttributesUseCase(
            scope.get<SettingsManager>(),
            scope.get<RemoteExchangeProvider>(),
            scope.get<ArtsRepository>(),
            scope.get<UserRightsProvider>(),
        )
    }
}
