/*
 * Builds a DocGetArtQtyByScalesUseCase for Koin from a settings manager and a remote exchange
 * provider resolved out of the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.commit_art.DocGetArtQtyByScalesUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocGetArtQtyByScalesUseCaseFactory : Function2<Scope, ParametersHolder, DocGetArtQtyByScalesUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocGetArtQtyByScalesUseCase {
        // The order is settings first, then the remote exchange provider. Both are fetched without
        // a qualifier, so a missing definition of either type fails here.
        return DocGetArtQtyByScalesUseCase(
            scope.get(SettingsManager::class, null, null),
            scope.get(RemoteExchangeProvider::class, null, null)
        )
    }
}
