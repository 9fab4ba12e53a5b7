/*
 * Re-authenticates a user by login: run loads all users, takes the first whose login matches,
 * attaches roles, optionally logs in on the server, then writes the session and hands the user to
 * SessionProvider. Each step returns Either, so the first Left stops the chain and becomes the
 * result. The server login runs only when accounting exchange is ONLINE and offline mode is off;
 * otherwise it counts as success. A server answer with isSuccess false is reported as
 * UserNotFound, not as a transport failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.map
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.data.rest.LoginResponse
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.UserEntity

/**
 * 1. Находим пользователя по логину.
 * 2. Если разрешен онлайн обмен и не включен офлайн режим, выполняем Login на сервере.
 * 3. Обновляем сессию, т.е. детали о текущем пользователе
 */

class ReauthorizationUserUseCase(
    private val usersRepository: UsersRepository,
    private val rolesRepository: RolesRepository,
    private val settingsManager: SettingsManager,
    private val sessionProvider: SessionProvider,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val operationStatisticsManager: OperationStatisticsManager,
) : UseCase<ReauthorizationUserUseCase.Result, ReauthorizationUserUseCase.Params>() {

    /**
     * Matching uses login, but the returned Result carries userName, so the output name can differ
     * from the entered value.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {

        return getAllUsers()
            .flatMap { users ->
                getUserFromList(users, params)
            }.flatMap { user ->
                fillUserRoles(user)
            }.flatMap { user ->
                signInOnRemoteIfEnabled(user)
                    .flatMap { success ->
                        if (success) {
                            // The user fields of the session are written only after the login step
                            // returned true.
                            updateSession(user)
                        } else {
                            // A rejected server login yields the same failure type as an unknown
                            // login and carries the entered barcode.
                            Failure.FeatureFailure.UserNotFound(params.userNameBarcode).toLeft()
                        }
                    }.flatMap {
                        Result(user.userName).toRight()
                    }
            }
    }

    /**
     * Заполняет роли пользователя
     */
    private fun fillUserRoles(user: UserEntity): Either<Failure, UserEntity> {
        // A user with a null id is queried with an empty string; a Left from the repository aborts
        // the whole chain.
        return rolesRepository.getUserRoles(user.id ?: "").map { userRoles ->
            user.roles = userRoles
            // Roles are set on the same entity taken from the repository list, and that entity is
            // passed on.
            user
        }
    }

    /**
     * получает всех пользователей
     */
    private fun getAllUsers(): Either<Failure, List<UserEntity>> {
        return usersRepository.getUsers()
    }

    /**
     * получение пользователя по логину
     */
    private fun getUserFromList(
        users: List<UserEntity>,
        params: Params
    ): Either<Failure, UserEntity> {
        // Comparison is exact and case-sensitive; if several users share a login, the first in
        // repository order wins.
        val foundUser = users.firstOrNull { it.login == params.userNameBarcode }
        return if (foundUser == null) {
            Failure.FeatureFailure.UserNotFound(params.userNameBarcode).toLeft()
        } else {
            foundUser.toRight()
        }
    }

    /**
     * Аутентификация пользователя на сервере если это возможно
     */
    private suspend fun signInOnRemoteIfEnabled(user: UserEntity): Either<Failure, Boolean> {
        val exchSettings = settingsManager.exchange()
        // Login на сервере выполняется только если разрешен онлайн обмен и не включен офлайн режим
        if (exchSettings.accounting.type != AccountingExchangeType.ONLINE
            || settingsManager.app().isOfflineMode
        ) {
            // Skipping the server counts as success, so offline re-authorization depends only on
            // the local user list.
            return true.toRight()
        }
        // The request sends the device id, the user's userName (not the login) and the locally
        // stored terminal name.
        val login = remoteExchangeProvider.service.login(
            settingsManager.app().deviceId,
            user.userName,
            settingsManager.general().terminalName
        )
        // login is the outer Either for the call itself, and callResult.either holds the server
        // result; a Left from either is returned unchanged.
        return login.flatMap { callResult ->
            callResult.either.flatMap { response: LoginResponse ->
                saveAccountingSystemFromLoginResponse(response)
                // Accounting system and ERP type are saved from every parsed response, even when
                // isSuccess is false.
                saveStatisticsErpTypeIfNeed(response)

                if (response.isSuccess) {
                    // Теперь мы получаем имя терминала с сервера
                    val serverDeviceName = response.deviceName
                    // For example, deviceName "T-05" stores terminalName "T-05" with the flag
                    // true, while null or "" stores "" with the flag false and overwrites the
                    // previous local name.
                    settingsManager.apply {
                        general().apply {
                            terminalName = serverDeviceName ?: ""
                            isTerminalNameObtainFromServer = !serverDeviceName.isNullOrEmpty()
                        }.run {
                            saveGeneral(this)
                        }
                    }
                }
                response.isSuccess.toRight()
            }
        }
    }

    /**
     * Обновление сессии текущего пользователя
     */
    private suspend fun updateSession(foundUser: UserEntity): Either<Failure, UseCase.None> {
        // Name, admin flag and art-editing permission are persisted before the user is applied to
        // SessionProvider.
        settingsManager.apply {
            session().apply {
                userName = foundUser.userName
                userIsAdmin = foundUser.isAdmin
                userCanEditArts = foundUser.isCanEditArts
            }.run {
                saveSession(this)
            }
        }
        sessionProvider.applySignedUser(foundUser, true)
        return None.toRight()
    }

    /**
     * Сохранение данных о системе учета
     */
    private suspend fun saveAccountingSystemFromLoginResponse(response: LoginResponse) {
        // Without an accounting system in the response nothing is written, so earlier session
        // values remain.
        val accountingSystem = response.accountingSystemEntity
        if (accountingSystem != null) {
            settingsManager.apply {
                session().apply {
                    armVersion = accountingSystem.armVersion
                    // A null module number is stored as 0, and armVersion is copied as is.
                    moduleNumber = accountingSystem.moduleNumber ?: 0
                }.run {
                    saveSession(this)
                }
            }
        }
    }

    /**
     * запись типа ERP системы для статистики
     */
    private suspend fun saveStatisticsErpTypeIfNeed(response: LoginResponse) {
        with(response) {
            val erpSystemNumber = response.accountingSystemEntity?.moduleNumber
            if (erpSystemNumber != null) {
                // A module number is passed to the statistics manager only when it is not null.
                operationStatisticsManager.saveErpTypeIfEnabled(erpSystemNumber)
            }
        }
    }

    /**
     * userNameBarcode is compared against UserEntity.login, not against userName.
     */
    data class Params(val userNameBarcode: String)
    data class Result(val userName: String)
}
