/*
 * Builds a SynchronizeDocUseCase for Koin from six dependencies resolved by type from the given
 * scope. One of them is DocUnloadRemoteUseCase, which UnloadDocUseCaseFactory resolves as well.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SynchronizeDocUseCaseFactory :
    Function2<Scope, ParametersHolder, SynchronizeDocUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SynchronizeDocUseCase {
        // DocUnloadRemoteUseCase is resolved first, so its own dependency chain is resolved before
        // the repositories, the remote exchange provider, settings and the templates repository
        // are looked up.
        return SynchronizeDocUseCase(
            scope.get(clazz = DocUnloadRemoteUseCase::class, null, null),
            scope.get(clazz = DocDetailsRepository::class, null, null),
            scope.get(clazz = DocsRepository::class, null, null),
            scope.get(clazz = RemoteExchangeProvider::class, null, null),
            scope.get(clazz = SettingsManager::class, null, null),
            scope.get(clazz = TemplatesRepository::class, null, null)
        )
    }
}
