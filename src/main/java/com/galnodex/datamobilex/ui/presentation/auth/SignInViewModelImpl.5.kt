package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.extensions.isDefault
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.interactors.signIn.GetUsersUseCase

internal class SignInViewModelImpl(
    route: SignInViewModel.Route,
    private val settingsManager: SettingsManager,
    private val getUsersUseCase: GetUsersUseCase,
    private val sessionProvider: SessionProvider,
    private val logger: Logger,
    private val userRightsProvider: UserRightsProvider,
) : SignInViewModel(route) {

    private val users = mutableListOf<UserEntity>()

    private suspend fun loadUsers() {
        withIo {
            users.clear()
            val result = getUsersUseCase.run(GetUsersUseCase.Params)
            if (result is Either.Left) {
                sendEvent(Event.Failed.DbCorrupted(result.a))
            }
            if (result is Either.Right) {
                val loadedUsers = result.b
                // Получен список пользователей.
                users.addAll(loadedUsers)

                // Выбираем из полученного списка пользователей пользователя,
                // с которым последний раз входили в приложения исходя из сохранённой
                // в настройках информации.
                val lastSignedUser = settingsManager.session().lastSignedUserLogin?.let { lastUserLogin ->
                    users.find { it.login == lastUserLogin }
                } ?: users.firstOrNull() // Или 0-ой или null для пустого списка

                // Список пользователей только со стандартным админом, который будет создан
                // если в базе нет пользователей или база повреждена.
                var listWithDefaultUserOnly = loadedUsers.size == 1 && loadedUsers.all { u -> u.isDefault }

                // Список пользователей полностью считается подсказкой в демо версии.
                if (getLicenseSettings().workMode ==
                    LicenseWorkMode.Demo) listWithDefaultUserOnly = true

                val isSuggestions = !(listWithDefaultUserOnly)
                sendEvent(Event.UserSuggestions(lastSignedUser, loadedUsers, isSuggestions))
            }
            result
        }
    }

    override fun openSettings(userName: String, password: String) {
        launchOnIo {
            logger.writeUserActionIfEnabled("Пользователь нажал НАСТРОЙКИ")
            // Находим пользователя по имени.
            val user = users.firstOrNull { it.userName == userName }
            // Проверки.
            if (user == null) {
                sendEvent(
                    Event.Failed.SignInFailed(
                        Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn
                    )
                )
                return@launchOnIo
            }
            if (!userRightsProvider.isAllowSettings(user.id)) {
                sendEvent(Event.Failed.NoRights(Failure.UserRightMissing.Settings))
                return@launchOnIo
            }
            if (user.password != password) {
                sendEvent(Event.Failed.IncorrectPasswordToOpenSettings)
                return@launchOnIo
            }

            with(settingsManager.session()) {
                this.userName = user.userName
                lastSignedUserLogin = user.login
                userIsAdmin = user.isAdmin
                userCanEditArts = user.isCanEditArts
                settingsManager.saveSession(this)
            }

            sessionProvider.applySignedUser(user, false)

            sendEvent(Event.OpenSettings)
        }
    }

    override fun openPhotoScanner() {
        logger.writeUserActionIfEnabled("Нажата кнопка \"Фотосканер\"")
        launchOnIo {
            sendEvent(Event.OpenScanner.Camera)
        }
    }
}
