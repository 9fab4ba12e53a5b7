/*
 * Signs a user in by loading the local user record with its roles. When accounting exchange is
 * ONLINE and the app is not in offline mode, it also checks the server's exchange version and
 * calls the remote login. run chains these steps in order and stops at the first Left, and it
 * marks the user as signed in on the session provider only after every step passes. The remote
 * login also writes the accounting system's version and module number into session settings,
 * records the ERP type for statistics and updates the terminal name. Any thrown exception is
 * turned into a sign-in error failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.data.rest.LoginResponse
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.repositories.InfoRepository

class SignInUseCase(
    private val usersRepository: UsersRepository,
    private val rolesRepository: RolesRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val infoRepository: InfoRepository,
    private val sessionProvider: SessionProvider,
    private val settingsManager: SettingsManager,
    private val operationStatisticsManager: OperationStatisticsManager
) : UseCase<SignInUseCase.Result, SignInUseCase.Params>() {

    /**
     * The version check runs before login, so a server on an unsupported exchange version never
     * receives a login request. The session is applied last, so a failure at any earlier step
     * leaves no signed-in user.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val user = when (val r = getByUsername(params.username)) {
                is Either.Right -> r.b
                is Either.Left -> return Either.Left(r.a)
            }

            when (val r = isVersionsMatch(user)) {
                is Either.Right -> {}
                is Either.Left -> return Either.Left(r.a)
            }

            when (val r = isLoginSuccess(user)) {
                is Either.Right -> {}
                is Either.Left -> return Either.Left(r.a)
            }

            sessionProvider.applySignedUser(user, true)

            return Either.Right(
                Result(
                    user = user,
                    isSuccess = true
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(Failure.FeatureFailure.SignIn.Error(ex))
        }
    }

    private fun getByUsername(username: String): Either<Failure, UserEntity> {
        return when (val userResult = usersRepository.getUserByUsername(username)) {
            is Either.Left -> Either.Left(userResult.a)
            is Either.Right -> {
                val user = userResult.b
                // A user with a null id keeps whatever roles it already had, and a Left from the
                // roles lookup is ignored, so missing roles never fail sign-in.
                user.id?.let { userId ->
                    val rolesResult = rolesRepository.getUserRoles(userId)
                    if (rolesResult is Either.Right) {
                        user.roles = rolesResult.b
                    }
                }
                Either.Right(user)
            }
        }
    }

    private suspend fun isVersionsMatch(user: UserEntity): Either<Failure, None> {
        // The server's version must equal "3.0" or "3.2" exactly as strings. For example, "3.1" or
        // "3.20" yields IncorrectExchangeVersion, which reports the server's value and "3.2" as
        // the requested version.
        val exchangeVersion3_0 = "3.0"
        val requestExchangeVersion = "3.2"

        val accountingExchangeSettings = settingsManager.exchange().accounting
        // isLoginSuccess uses the same guard, so with exchange not ONLINE or offline mode on, both
        // checks return success without any network call.
        if (accountingExchangeSettings.type != AccountingExchangeType.ONLINE || settingsManager.app().isOfflineMode) {
            return Either.Right(None)
        }

        // The request uses the stored user name and password of the local user entity, and a Left
        // from getVersion is passed through unchanged.
        val versionResult = infoRepository.getVersion(
            settingsManager.exchange().accounting.online.endpoint,
            user.userName,
            user.password
        )
        return when (versionResult) {
            is Either.Left -> Either.Left(versionResult.a)
            is Either.Right -> {
                val versionFromServer = versionResult.b
                if (versionFromServer != exchangeVersion3_0 && versionFromServer != requestExchangeVersion) {
                    Either.Left(
                        Failure.MainFailure.RemoteFailure.IncorrectExchangeVersion(
                            ExchangeFunction.SERVER_VERSION,
                            null,
                            versionFromServer,
                            requestExchangeVersion
                        )
                    )
                } else {
                    Either.Right(None)
                }
            }
        }
    }

    private suspend fun isLoginSuccess(user: UserEntity): Either<Failure, None> {

        val accountingExchangeSettings = settingsManager.exchange().accounting
        if (accountingExchangeSettings.type != AccountingExchangeType.ONLINE || settingsManager.app().isOfflineMode) {
            return Either.Right(None)
        }

        val deviceId = settingsManager.app().deviceId
        val deviceName = settingsManager.general().terminalName
        // Failure can come from two layers: the transport call itself returns Left, or the
        // response body carries its own Left in either.
        val loginResult = when (val response = remoteExchangeProvider.service.login(deviceId, user.userName, deviceName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> response.b.either
        }
        val resultResponse = when (loginResult) {
            is Either.Left -> return Either.Left(loginResult.a)
            is Either.Right -> loginResult.b
        }

        // These saves happen before isSuccess is checked, so session and statistics data are
        // updated even when the server then refuses access.
        saveAccountingSystemFromLoginResponse(resultResponse)
        saveStatisticsErpTypeIfNeed(resultResponse)

        return if (resultResponse.isSuccess) {
            // The server's device name replaces the local terminal name. For example, a null
            // deviceName gives terminalName "" and isTerminalNameObtainFromServer false, while
            // "T-01" gives "T-01" and true.
            settingsManager.saveGeneral(settingsManager.general().apply {
                terminalName = resultResponse.deviceName.orEmpty()
                isTerminalNameObtainFromServer = resultResponse.deviceName.isNullOrEmpty().not()
            })
            Either.Right(None)
        } else {
            Either.Left(Failure.FeatureFailure.SignIn.ServerRefusedAccess)
        }
    }

    private suspend fun saveAccountingSystemFromLoginResponse(loginResponse: LoginResponse) {
        with(loginResponse) {
            accountingSystemEntity?.let { accSysEntity ->
                settingsManager.saveSession(settingsManager.session().apply {
                    armVersion = accSysEntity.armVersion
                    // A null moduleNumber is stored as 0, and nothing is saved when
                    // accountingSystemEntity is null.
                    moduleNumber = accSysEntity.moduleNumber ?: 0
                })
            }
        }
    }

    private suspend fun saveStatisticsErpTypeIfNeed(loginResponse: LoginResponse) {
        // Unlike the session save, a null moduleNumber here skips the statistics call instead of
        // defaulting to 0.
        loginResponse.accountingSystemEntity?.moduleNumber?.let {
            operationStatisticsManager.saveErpTypeIfEnabled(it)
        }
    }

    /**
     * Only the username is supplied, and the password used for the version check comes from the
     * stored user entity.
     */
    data class Params(
        val username: String,
    )

    /**
     * run returns this only on success, so isSuccess is always true in a Right.
     */
    data class Result(
        val user: UserEntity,
        val isSuccess: Boolean,
    )
}
