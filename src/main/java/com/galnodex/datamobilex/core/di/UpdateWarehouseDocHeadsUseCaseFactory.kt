/*
 * Builds an UpdateWarehouseDocHeadsUseCase for Koin from the remote exchange provider, the
 * settings manager and the documents repository taken from the scope. The lookup parameters are
 * not used.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateWarehouseDocHeadsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateWarehouseDocHeadsUseCaseFactory :
    Function2<Scope, ParametersHolder, UpdateWarehouseDocHeadsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateWarehouseDocHeadsUseCase {
        // These arguments are positional and must follow the constructor order: remote provider
        // first, then settings, then the documents repository.
        return UpdateWarehouseDocHeadsUseCase(
            scope.get<RemoteExchangeProvider>(),
            scope.get<SettingsManager>(),
            scope.get<DocsRepository>(),
        )
    }
}
