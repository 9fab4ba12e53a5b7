/*
 * Wires a ReauthorizationUserUseCase to six dependencies from one Koin scope: the user and role
 * repositories, the settings manager, the session provider, the remote exchange provider and the
 * operation statistics manager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.ReauthorizationUserUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReauthorizationUserUseCaseFactory: (Scope, ParametersHolder) -> ReauthorizationUserUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): ReauthorizationUserUseCase
	{
		// All six lookups happen on each call, in argument order, and the first type with no
		// definition stops the build with a Koin exception, so none of the later ones is resolved.
		return ReauthorizationUserUseCase(
			usersRepository = scope.get<UsersRepository>(),
			rolesRepository = scope.get<RolesRepository>(),
			settingsManager = scope.get<SettingsManager>(),
			sessionProvider = scope.get<SessionProvider>(),
			remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
			operationStatisticsManager = scope.get<OperationStatisticsManager>()
		)
	}
}
