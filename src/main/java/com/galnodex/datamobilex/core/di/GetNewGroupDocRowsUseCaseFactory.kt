package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetNewGroupDocRowsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FACTORY FUNCTION: GetNewGroupDocRowsUseCaseFactory
 *
 * This object is a Koin “factory function” that implements Function2<Scope, ParametersHolder, GetNewGroupDocRowsUseCase>.
 * When Koin needs to provide `GetNewGroupDocRowsUseCase`, it will call this factory’s `invoke(...)` method.
 *
 * The factory fetches five required dependencies from the current Koin scope:
 *  1) RemoteExchangeProvider
 *  2) SettingsManager
 *  3) DocDetailsRepository
 *  4) DocsRepository
 *  5) DocDetailInsertLogUseCase
 *
 * Once those dependencies are resolved, it constructs an instance of `GetNewGroupDocRowsUseCase`.
 */
internal object GetNewGroupDocRowsUseCaseFactory :
    Function2<Scope, ParametersHolder, GetNewGroupDocRowsUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): GetNewGroupDocRowsUseCase {
        // If any binding is missing, scope.get throws, so no partly built use case is returned.
        val dataServiceProvider = scope.get<RemoteExchangeProvider>()
        val settingsManager = scope.get<SettingsManager>()
        val docDetailsRepository = scope.get<DocDetailsRepository>()
        val docsRepository = scope.get<DocsRepository>()
        // DocDetailInsertLogUseCase is itself a use case, so its own dependencies must also
        // resolve from this scope before this factory can return.
        val docDetailInsertLogUseCase = scope.get<DocDetailInsertLogUseCase>()

        // The call is positional and here mirrors the lookup order above. A new dependency must be
        // inserted at its constructor position in this call.
        return GetNewGroupDocRowsUseCase(
            dataServiceProvider,
            settingsManager,
            docDetailsRepository,
            docsRepository,
            docDetailInsertLogUseCase
        )
    }
}
