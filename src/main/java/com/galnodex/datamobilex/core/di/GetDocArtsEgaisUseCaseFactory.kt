package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.egais.SaveEgaisArtsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsEgaisUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A factory function that creates and initializes an instance of [GetDocArtsEgaisUseCase].
 *
 * This object implements a function that takes a [Scope] and [ParametersHolder],
 * retrieves all necessary dependencies from the Koin dependency injection container,
 * and constructs the [GetDocArtsEgaisUseCase] instance with these dependencies.
 */
internal object GetDocArtsEgaisUseCaseFactory : Function2<Scope, ParametersHolder, GetDocArtsEgaisUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): GetDocArtsEgaisUseCase {
        val dataServiceProvider = scope.get<RemoteExchangeProvider>()
        val settingsManager = scope.get<SettingsManager>()
        // A nested use case is resolved from the scope. Building this one therefore also needs
        // SaveEgaisArtsFromRemoteUseCase to be resolvable there.
        val saveEgaisArtsFromRemoteUseCase = scope.get<SaveEgaisArtsFromRemoteUseCase>()
        // Arguments follow the constructor's positional order: provider, settings, then the save
        // use case.
        return GetDocArtsEgaisUseCase(
            dataServiceProvider,
            settingsManager,
            saveEgaisArtsFromRemoteUseCase
        )
    }
}
