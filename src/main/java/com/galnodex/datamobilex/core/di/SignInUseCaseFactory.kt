package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.repositories.InfoRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FACTORY FUNCTION: SignInUseCaseFactory
 *
 * This is a top-level Kotlin object (singleton) implementing `Function2<Scope, ParametersHolder, SignInUseCase>`,
 * allowing Koin to treat it as a function for dependency provision.
 *
 * When Koin needs to supply an instance of `SignInUseCase`, it invokes `invoke`,
 * passing the current `Scope`. Here we resolve all of the constructor dependencies
 * from that scope, then instantiate and return `SignInUseCase`.
 */

internal object SignInUseCaseFactory : Function2<Scope, ParametersHolder, SignInUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): SignInUseCase {
        // Each get throws if the scope has no definition for the type, so a missing binding fails
        // here before any SignInUseCase is built.
        val usersRepository = scope.get<UsersRepository>()
        val rolesRepository = scope.get<RolesRepository>()
        // Resolved third but passed sixth. The constructor takes its arguments by position, so the
        // call below follows the constructor's parameter order, not the order of these lookups.
        val settingsManager = scope.get<SettingsManager>()
        val remoteExchangeProvider = scope.get<RemoteExchangeProvider>()
        val infoRepository = scope.get<InfoRepository>()
        val sessionProvider = scope.get<SessionProvider>()
        val statisticsManager = scope.get<OperationStatisticsManager>()

        return SignInUseCase(
            usersRepository,
            rolesRepository,
            remoteExchangeProvider,
            infoRepository,
            sessionProvider,
            settingsManager,
            statisticsManager
        )
    }
}
