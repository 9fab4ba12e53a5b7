/*
 * Logs the device in remotely and copies what the server returns into the local settings. When
 * offline it does nothing. Otherwise it sends the device id, user name and terminal name, then
 * stores the accounting-system data and the statistics ERP type. Only after that does it check
 * whether the login succeeded. Every failure is thrown as an exception, and the session and
 * statistics may already be updated when the rejection is thrown.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.LoginResponse
import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginInteractor(
	private val remoteExchangeProvider: RemoteExchangeProvider,
	private val username: String,
	private val isOnline: Boolean,
	private val resourcesProvider: ResourcesProvider,
	private val settingsManager: SettingsManager,
	private val operationStatisticsManager: OperationStatisticsManager
) : NewBaseInteractor() {

	/**
	 * The call runs on the IO dispatcher under the base class's job, so stop() cancels a login
	 * that is still in progress.
	 */
	suspend fun exec(): Unit = withContext(Dispatchers.IO + job) {
		if (!isOnline) return@withContext

		val service: RemoteExchangeService = remoteExchangeProvider.service
		val loginResponse: Either<Failure, EntityRemoteResponse<LoginResponse>> = service.login(
			settingsManager.app().deviceId,
			username,
			settingsManager.general().terminalName
		)
		when (loginResponse) {
			is Either.Left -> {
				// A Left is turned into the failure's own exception, or into a generic exception
				// when the failure carries none.
				throw loginResponse.a.exception ?: Exception("Неизвестный ответ")
			}

			is Either.Right -> {
				// A missing payload is thrown as a failed login.
				loginResponse.b.get()?.let { response ->
					saveAccountingSystemFromLoginResponse(response)
					// Both saves run before isSuccess is checked, so a rejected login still
					// records the accounting data.
					saveStatisticsErpTypeIfNeed(response)
					if (response.isSuccess) {
						val entity = settingsManager.general()
						// A null or empty device name clears the terminal name and sets the
						// server-obtained flag to false.
						entity.terminalName = response.deviceName ?: ""
						entity.isTerminalNameObtainFromServer = !response.deviceName.isNullOrEmpty()
						settingsManager.saveGeneral(entity)
					} else {
						throw Exception(resourcesProvider.getString(R.string.error_remote_access_denied))
					}
				} ?: throw Exception("Не удалось авторизоваться")
			}
		}
	}

	private suspend fun saveAccountingSystemFromLoginResponse(response: LoginResponse) {
		response.accountingSystemEntity?.let { data ->
			settingsManager.session().let {
				it.armVersion = data.armVersion
				// A missing module number is stored as 0.
				it.moduleNumber = data.moduleNumber ?: 0
				settingsManager.saveSession(it)
			}
		}
	}

	private suspend fun saveStatisticsErpTypeIfNeed(response: LoginResponse) {
		response.accountingSystemEntity?.let { data ->
			data.moduleNumber?.let { operationStatisticsManager.saveErpTypeIfEnabled(it) }
		}
	}
}
