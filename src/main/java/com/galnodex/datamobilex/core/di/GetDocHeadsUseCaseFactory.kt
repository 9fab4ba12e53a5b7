/*
 * Assembles a GetDocHeadsUseCase from four collaborators resolved through Koin: a remote exchange
 * provider, settings, a document repository and a use case for saving documents from the remote
 * side. SaveDocFromRemoteUseCase is itself resolved from the scope, so resolving it may in turn
 * construct its own dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SaveDocFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocHeadsUseCaseFactory : Function2<Scope, ParametersHolder, GetDocHeadsUseCase> {
    /**
     * The factory keeps no state, so whether the result is shared depends only on how Koin
     * registers it.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetDocHeadsUseCase =
        GetDocHeadsUseCase(
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            saveDocFromRemoteUseCase = scope.get<SaveDocFromRemoteUseCase>(),
            docsRepository = scope.get<DocsRepository>(),
        )
}
