/*
 * Builds an UpdateClientDocHeadsUseCase for Koin from the remote exchange provider, the settings
 * manager and the documents repository, all resolved from the scope. The ParametersHolder is never
 * read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateClientDocHeadsUseCaseFactory :
    Function2<Scope, ParametersHolder, UpdateClientDocHeadsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateClientDocHeadsUseCase {
        // Arguments go in this order: remote provider, settings, repository. The comment and
        // warehouse factories pass the same three types in the same order.
        return UpdateClientDocHeadsUseCase(
            scope.get<RemoteExchangeProvider>(),
            scope.get<SettingsManager>(),
            scope.get<DocsRepository>(),
        )
    }
}
