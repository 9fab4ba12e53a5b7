package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.obj.isHasAnyData
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.load.GetIsNewDataUseCase
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.AuthInCloudByCode

class SignInViewModelImpl(
    private val getIsNewDataUseCase: GetIsNewDataUseCase,
    private val settingsManager: SettingsManager,
) : SignInViewModel() {

    private suspend fun saveMerchantId(merchantId: String) {
        withIo {
            // The whole license is read, given the new merchant id and saved back, so its other
            // fields are saved as license() returned them.
            settingsManager.license().apply {
                this.merchantId = merchantId
            }.also {
                settingsManager.saveLicense(it)
            }
        }
    }

    private suspend fun checkLoadBooks(): Boolean {
        // A failed check counts as no data to load, so an error here never blocks the caller.
        return when (val result = getIsNewDataUseCase.run()) {
            is Either.Left -> false
            is Either.Right -> result.b.isHasAnyData
        }
    }

    override fun onInputTwoFactorCode(code: String) {
        launchOnMain { authInCloudByCode(code) }
    }

    private suspend fun authInCloudByCode(code: String) {
        sendEvent(AuthInCloudByCode.InProcess)
        // A Left result sends Failed and returns, so the next sign-in step runs only after a
        // Right; Finished is sent before that step starts.
        withIo { AuthInCloudByCodeWork(cloudSettings, code).run() }.also {
            if (it is Either.Left) {
                sendEvent(AuthInCloudByCode.Failed(it.a))
                return
            }

            if (it is Either.Right) {
                sendEvent(AuthInCloudByCode.Finished)
                performSignInNextStep()
            }
        }
    }

    /**
     * Sign-in still moves to the next step when cloud settings could not be loaded.
     */
    override fun onCantLoadCloudSettingsBeforeSignIn() {
        launchOnMain {
            performSignInNextStep()
        }
    }

    /**
     * Init and SignIn are separate sealed groups, so a when over either can be exhaustive.
     */
    private sealed class StepType {
        sealed class Init : StepType() {
            object CheckProfilesState : Init() // Проверить настройку и наличие профилей
            object CheckTrialLicense : Init() // Проверить возможность использования Дэмо
            object CheckLicenseFileOnDemo : Init() // Проверить файл лицензии на Демо
            object CheckLicenseSupportAt : Init() // Проверить поддержку и актуальность доступа
            object ShowChangelog : Init() // Показать Changelog
            object RequestUpdate : Init() // Запросить разрешение на установку обновления
            object RequestFeedback : Init() // Запросить оценку приложения
        }

        sealed class SignIn : StepType() {
            object CheckPassword : SignIn() // Проверить корректность пароля
            object AuthInCloud : SignIn() // Аутентификация в облаке
            object CheckCloudSystemData : SignIn() // Проверка актуальности системных данных из облака
            object LoadCloudConfig : SignIn() // Загрузка конфигурации
            object CheckLicenseAccess : SignIn() // Проверка доступа к приложению по лицензии
            object CheckCommonAccess : SignIn() // Проверка доступа к приложению
            object Sign : SignIn() // Вход в приложение
        }
    }

}
