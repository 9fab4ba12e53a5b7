/*
 * Sends a logout request for this device and the current session user, then maps the reply to
 * Either. A transport failure is passed through unchanged. A reply is treated as success only when
 * its payload is true, and anything else becomes LogoutRejected.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService

class LogoutUseCase(private val settingsManager: SettingsManager, private val remoteExchangeProvider: RemoteExchangeProvider) : UseCase<None, None>() {
	override suspend fun run(params: None): Either<Failure, None> {
		val service: RemoteExchangeService = remoteExchangeProvider.service
		val response: Either<Failure, EntityRemoteResponse<Boolean>> = service.logout(settingsManager.app().deviceId, settingsManager.session().userName)
		return when (response) {
			is Either.Left -> {
				Either.Left(response.a)
			}
			is Either.Right -> {
				// A null or false payload does not count as a confirmed logout.
				if (response.b.get() == true) {
					Either.Right(None)
				} else {
					Either.Left(Failure.FeatureFailure.LogoutRejected)
				}
			}
		}
	}
}
