package com.galnodex.datamobilex.ui.presentation.auth

import android.app.Application
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudUseCase

class SignInViewModelImpl(
    app: Application,
    internal val settingsManager: SettingsManager,
    private val cloudAccountManager: CloudAccountManager,
    private val licenseProvider: LicenseProvider,
    internal val logger: Logger,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val authInCloudUseCase: AuthInCloudUseCase,
    private val signInUseCase: SignInUseCase,
) : SignInViewModel(app) {

    private suspend fun authInCloud() {
        // Если авторизация в облаке не требуется, переходим к следующему шагу.
        if (!cloudConfigSettings.needAuth) {
            performSignInNextStep()
            return
        }

        sendEvent(Event.AuthInCloud.InProcess)
        // The use case runs on the IO context, keeping the network call off the main thread.
        val either = withIo { authInCloudUseCase.run(UseCase.None) }
        // On failure no next step runs, so sign-in stops at the cloud stage.
        if (either is Either.Left) {
            sendEvent(
                Event.AuthInCloud.Failed(either.a)
            )
        }
        if (either is Either.Right) {
            val result = either.b
            sendEvent(Event.AuthInCloud.Finished)
            // A two-factor request stops the chain here; the flow continues only on Success, and
            // any other result sends nothing further.
            if (result is AuthInCloudUseCase.Result.RequestTwoFactorCode) {
                sendEvent(Event.RequestInputTwoFactorCode)
            } else if (result is AuthInCloudUseCase.Result.Success) {
                performSignInNextStep()
            }
        }
    }

    private suspend fun checkCloudSystemBeforeSignIn() {
        // Проверяем данные облачной системы и выгружаем их при необходимости.
        checkCloudSystemDataAndUnloadIfNeed()

        // Если установлено загрузить настройки и аккаунт авторизован, загружаем настройки из облака.
        if (cloudConfigSettings.needLoadSettings && cloudAccountManager.isSignedIn()) {
            importCloudSettings()
        }

        performSignInNextStep()
    }

    internal fun signInDirectly(signData: SignData) {
        launchOnMain {
            sendEvent(Event.SignIn.InProcess)
            val either = withIo { signInUseCase.run(signData) }
            if (either is Either.Left) {
                val failure = either.a
                logger.writeActionIfEnabled(
                    "Авторизация не удалась",
                    failure
                )
                // UserNotFound is reported as an incorrect user name rather than passed on as is.
                if (failure is Failure.FeatureFailure.UserNotFound)
                    sendEvent(
                        Event.SignIn.Failed(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn)
                    )
                else if (failure is Failure.FeatureFailure.QrSettings)
                    sendEvent(
                        Event.Failed.IncorrectQr
                    )
                else if (failure.isOfflineModeTrigger && failure !is Failure.MainFailure.RemoteFailure.IncorrectExchangeVersion) {
                    sendEvent(
                        Event.Failed.SignInFailed(Failure.FeatureFailure.Retry.SignIn(failure.exception) {
                            signInDirectly(signData)
                        })
                    )
                } else
                    sendEvent(Event.SignIn.Failed(failure))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(Event.SignIn.Finished)

                // Если установлена лицензия с ограниченным сроком годности сообщаем об этом.
                if (licenseProvider.isNeedShowDemoLicenseInfo) {
                    sendEvent(Event.ShowDemoLicenseInfo(result.user))
                } else
                    onLoginSuccess(result.user)
            }
        }
    }

    /**
     * Настраивает удаленную службу обмена.
     */
    internal fun setupRemoteExchangeIfNeed(): Either<Failure, UseCase.None> {
        // Online exchange needs all three: a license that allows it, ONLINE accounting type, and a
        // non-blank endpoint.
        val canUseOnline = licenseProvider.isAllowOnline
                && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                && settingsManager.exchange().accounting.online.endpoint.isNotBlank()

        // Если служба обмена не инициализирована а использование обмена через сервер поддерживаем данной лицензией,
        // настраиваем службу обмена.
        return if (!remoteExchangeProvider.service.isInitialized && canUseOnline)
            remoteExchangeProvider.setupSettings(
                RemoteServiceSettings.buildWith(
                    settingsManager,
                    settingsManager.exchange().accounting.online
                )
            )
        else
            UseCase.None.toRight()
    }


}
