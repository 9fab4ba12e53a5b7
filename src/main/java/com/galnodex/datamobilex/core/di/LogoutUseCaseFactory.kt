package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.LogoutUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FACTORY FUNCTION: LogoutUseCaseFactory
 *
 * This is a top-level Kotlin object (singleton) implementing `Function2<Scope, ParametersHolder, LogoutUseCase>`,
 * allowing Koin to treat it as a function for dependency provision.
 *
 * When Koin needs to supply an instance of `LogoutUseCase`, it invokes `invoke`,
 * passing the current `Scope`. Here we resolve all of the constructor dependencies
 * from that scope, then instantiate and return `LogoutUseCase`.
 */
internal object LogoutUseCaseFactory : Function2<Scope, ParametersHolder, LogoutUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): LogoutUseCase {
        // Both lookups run on every invoke, so each call builds a new LogoutUseCase around
        // whatever the scope returns.
        val settingsManager = scope.get<SettingsManager>()
        val remoteExchangeProvider = scope.get<RemoteExchangeProvider>()
        // Arguments are positional: settingsManager first, then remoteExchangeProvider. Reordering
        // them only works if the constructor's parameter order changes too.
        return LogoutUseCase(
            settingsManager,
            remoteExchangeProvider
        )
    }
}
