package com.galnodex.datamobilex.ui.presentation.auth

import androidx.work.WorkInfo
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

/**
 * Fixes the BaseViewModel event type to the nested Event hierarchy, so only Event subtypes can be
 * emitted through it.
 */
abstract class SignInViewModel : BaseViewModel<SignInViewModel.Event>() {

    abstract fun initialize()

    /**
     * Single-argument overload with no password. RequestInputTwoFactorCode and
     * NeedPasswordForSignIn exist for steps that need more input.
     */
    abstract fun signIn(userName: String)

    /**
     * Two-argument overload taking both name and password, the same pair SignData holds.
     */
    abstract fun signIn(userName: String, password: String)

    /**
     * Single-argument overload. NeedPasswordForOpenSettings and
     * Failed.IncorrectPasswordToOpenSettings are the events for the password path.
     */
    abstract fun openSettings(userName: String)

    /**
     * Overload taking a password for opening settings.
     */
    abstract fun openSettings(userName: String, password: String)

    /**
     * Takes no argument. The matching failure event LoadCloudSettings.Failed allows a null
     * failure.
     */
    abstract fun onCantLoadCloudSettingsBeforeSignIn()

    abstract fun incomingMessage(notificationMessage: String)

    /**
     * Suspending, so it must be called from a coroutine. Its caller decides the dispatcher and
     * cancellation scope.
     */
    abstract suspend fun performInitNextStep()

    /**
     * Suspending, like performInitNextStep. It runs in the caller's coroutine and is cancelled
     * with it.
     */
    abstract suspend fun performSignInNextStep()

    /**
     * Событие вызываемое, когда пользователь изменил язык
     */
    abstract fun onLanguageChanged(language: Language)

    /**
     * Событие вызываемое, когда пользователь изменил профиль приложения
     */
    abstract fun changeAppProfile(profile: AppProfile)

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    /**
     * Receives the code the user enters. RequestInputTwoFactorCode and AuthInCloudByCode are the
     * events in the same two-factor group.
     */
    abstract fun onInputTwoFactorCode(code: String)

    abstract fun onNfcScanned(message: NfcMessage)

    abstract fun openPhotoScanner()

    abstract fun requestTrialLicense()

    /**
     * Its progress and result come back as EnableLicenseByFileFromDemo events.
     */
    abstract fun enableLicenseByFileFromDemo()

    abstract fun doNotRemindToCheckPromoLicense()

    /**
     * Takes only an email. The registration outcome is reported through the RegisterInCloud and
     * ActivateTrial event groups.
     */
    abstract fun registerInCloudAndActivateTrial(email: String)

    /**
     * Takes a merchantId String, the same type RegisterInCloud.Success carries.
     */
    abstract fun activateTrialLicense(merchantId: String)

    /**
     * Takes a PIN code String rather than a user name and password.
     */
    abstract fun loginByPinCodeAndActivateTrialLicense(pinCode: String)

    /**
     * The in-progress check is passed as a lambda, so it is evaluated when the implementation
     * calls it, not when this method is called. Pass a function that reads the live state rather
     * than a captured Boolean.
     */
    abstract fun checkForUpdatesIfNeeded(
        isDownloadUpdateInProgress: () -> Boolean,
        workInfoList: List<WorkInfo>,
    )

    /**
     * Same deferred in-progress check as checkForUpdatesIfNeeded, without the WorkManager job
     * list.
     */
    abstract fun checkForUpdates(isDownloadUpdateInProgress: () -> Boolean)

    abstract fun checkLicenseState()

    /**
     * needOpenLicense defaults to false, the same default as OpenMain.needOpenLicense. Callers
     * that omit it get the plain path.
     */
    abstract fun confirmDemoLicenseInfo(
        notShowDemoLicenseInfoAgain: Boolean,
        user: UserEntity,
        needOpenLicense: Boolean = false,
    )

    /**
     * Takes the emitted CheckLicenseSupportAt event itself rather than a timestamp, so the
     * implementation can tell which subtype (already expired, within a week, within a month or
     * failed) the user confirmed.
     */
    abstract fun confirmLicenseSupportExpire(
        event: Event.CheckLicenseSupportAt,
        isNeverAskAgain: Boolean,
    )

    /**
     * Reports its outcome only through DeviceId.CopyToClipboardSuccess or CopyToClipboardFailed,
     * since it returns nothing.
     */
    abstract fun copyDeviceIdToClipboard()

    /**
     * Включение режима офлайн
     */
    abstract fun applyOfflineMode()

    /**
     * The in-progress flag is read through the lambda at the moment it is called, so a download
     * that starts after this call is still seen.
     */
    abstract fun installLastUpdate(isDownloadUpdateInProgress: () -> Boolean)

    abstract fun downloadAppUpdate()

    abstract fun postponeFeedback(
        reviewId: Int,
        completeType: ReviewCompleteType,
    )

    /**
     * Данные пользователя для авторизации
     */
    data class SignData(
        val userName: String,
        val password: String,
    )

    /**
     * Sealed, so every subtype lives in this file's package and module. Adding one breaks any
     * exhaustive when over Event until a branch is added for it.
     */
    sealed class Event : VMEvent {
        /**
         * Тип события - Инициализация данных страницы
         */
        data class Init(
            /** Язык приложения/системы */
            val language: Language,
            /** Текущий профиль приложения */
            val appProfile: AppProfile,
            /** Список доступных профилей */
            val appProfileList: List<AppProfile>,
            /** Можно ли показать смену профиля приложения? */
            val isCanChangeProfile: Boolean,
            /** Можно ли сменить язык? */
            val isCanChangeLanguage: Boolean,
            /** Можно ли сменить способ сканирования (через камеру?) */
            val canScanByCamera: Boolean,
        ) : Event()

        /**
         * Тип события - Найти файл лицензии (демо режим)
         */
        data object FindLicenseFileOnDemoMode : Event()

        /**
         * Тип события - Обработка списка возможных пользователей для отображения
         */
        data class UserSuggestions(
            /** Текущий пользователь */
            val user:        UserEntity?,
            /** Список пользователей для авто-подстановки */
            val userList:     List<UserEntity>,
            /** Может ли пользователь самостоятельно выбрать себя из списка */
            val canSelectUser: Boolean,
        ) : Event()

        /**
         * Типы событий - Открытие на сканирование
         */
        sealed class OpenScanner : Event() {
            /**
             * The only OpenScanner variant. A when over OpenScanner must be extended if another
             * source is added.
             */
            data object Camera : OpenScanner()
        }

        /**
         * Тип события - запрос пароля для авторизации
         */
        data object NeedPasswordForSignIn : Event()

        /**
         * Тип события - Запрос пароля для открытия настроек приложения
         */
        data object NeedPasswordForOpenSettings : Event()

        /**
         * Тип события - Открытие настроек приложения
         */
        data object OpenSettings : Event()

        /**
         * Тип события - Открытие главного экрана
         */
        data class OpenMain(
            val needOpenLicense: Boolean = false,
            val isHasNewData: Boolean = false,
        ) : Event()

        /********************************
         * - Группа событий - Авторизация
         */

        /**
         * Типы событий - Авторизация
         */
        sealed class SignIn : Event() {
            /** Операция "Авторизация" в процессе выполнения */
            data object InProcess : SignIn()

            /** Операция "Авторизация" завершена успешно */
            data object Finished : SignIn()

            /** Операция "Авторизация" завершена с ошибкой */
            data class Failed(val failure: Failure) : SignIn()
        }

        /**
         * Типы событий - LoadData
         */
        sealed class LoadData : Event() {
            /** Операция "LoadData" в процессе выполнения */
            data object InProcess : LoadData()

            /** Операция "LoadData" завершена успешно */
            data object Finished : LoadData()
        }

        /**
         * Типы событий - LoadCloudConfig
         */
        sealed class LoadCloudConfig : Event() {
            /** Операция "LoadCloudConfig" в процессе выполнения */
            data object InProcess : LoadCloudConfig()

            /** Операция "LoadCloudConfig" завершена успешно */
            data object Finished : LoadCloudConfig()

            /** Операция "LoadCloudConfig" завершена с ошибкой */
            data class Failed(val failure: Failure) : LoadCloudConfig()
        }

        /**
         * Операция "Загрузка облачных настроек до Авторизации".
         */
        sealed class LoadCloudSettings : Event() {
            /** Операция "LoadCloudSettings" завершена успешно */
            data object Success : LoadCloudSettings()

            /** Операция "LoadCloudSettings" завершена с ошибкой */
            data class Failed(val failure: Failure? = null) : LoadCloudSettings()
        }

        /**
         * Операция "Регистрация в облаке"
         */
        sealed class RegisterInCloud : Event() {
            /** Операция "RegisterInCloud" в процессе выполнения */
            data object InProcess : RegisterInCloud()

            /** Операция "RegisterInCloud" завершена успешно */
            data class Success(val merchantId: String) : RegisterInCloud()

            /** Операция "RegisterInCloud" завершена с ошибкой */
            data class Failed(val failure: Failure) : RegisterInCloud()
        }

        /**
         * Операция "Авторизация в облаке"
         */
        sealed class AuthInCloud : Event() {
            /** Операция "AuthInCloud" в процессе выполнения */
            data object InProcess : AuthInCloud()

            /** Операция "AuthInCloud" завершена успешно */
            data object Finished : AuthInCloud()

            /** Операция "AuthInCloud" завершена с ошибкой */
            data class Failed(val failure: Failure) : AuthInCloud()
        }

        /**
         * Операция "AuthInCloudByCode" - двухфакторная авторизация в облаке
         */
        sealed class AuthInCloudByCode : Event() {
            /** Операция "AuthInCloudByCode" в процессе выполнения */
            data object InProcess : AuthInCloudByCode()

            /** Операция "AuthInCloudByCode" завершена успешно */
            data object Finished : AuthInCloudByCode()

            /** Операция "AuthInCloudByCode" завершена с ошибкой */
            data class Failed(val failure: Failure) : AuthInCloudByCode()
        }

        /**
         * Операция "Проверка доступа".
         */
        sealed class CheckAccess : Event() {
            /** Операция "CheckAccess" в процессе выполнения */
            data object InProcess : CheckAccess()

            /** Операция "CheckAccess" завершена успешно */
            data object Finished : CheckAccess()

            /** Операция "CheckAccess" завершена с ошибкой */
            data class Failed(val failure: Failure) : CheckAccess()
        }

        /**
         * Операция "Вход в облако"
         */
        sealed class SignInCloud : Event() {
            /** Операция "SignInCloud" в процессе выполнения */
            data object InProcess : SignInCloud()

            /** Операция "SignInCloud" завершена успешно */
            data object Success : SignInCloud()

            /** Операция "SignInCloud" завершена с ошибкой */
            data class Failed(val failure: Failure) : SignInCloud()
        }


        /**
         * Операция "Сканирование настроек"
         */
        sealed class BarcodeScan : Event() {
            /**
             * Undocumented first state of the scan group. It is the only BarcodeScan object
             * without its own description.
             */
            data object Loading : BarcodeScan()

            /** Успешное чтение всех настроек */
            data object AllSettingsReadSuccess : BarcodeScan()

            /** Успешное чтение настроек NTLM */
            data object NtlmSettingsReadSuccess : BarcodeScan()

            /** Чтение всех настроек */
            data object ReadAllSettings : BarcodeScan()

            /** Успешное чтение настроек онлайн режима */
            data object OnlineSettingsReadSuccess : BarcodeScan()

            /** Успешное чтение настроек офлайн режима */
            data object OfflineSettingsReadSuccess : BarcodeScan()

            /** Завершение операции */
            data object Completed : BarcodeScan()
        }

        /**
         * Операция "Проверка пароля"
         */
        sealed class CheckPassword : Event() {
            /** Проверка пароля */
            data object InProcess : CheckPassword()

            /** Пароль верный */
            data object Finished : CheckPassword()

            /** Пароль не верный */
            data object IncorrectPassword : CheckPassword()
        }
        // Declared directly under Event, not inside CheckPassword. An exhaustive when over
        // CheckPassword does not cover it, so it must be handled as a separate Event branch.
        data class CheckPasswordFailure(val failure: Failure) : Event()

        /**
         * Ошибки
         */
        sealed class Failed : Event() {
            /** Неправильный пароль при попытке открыть Настройки */
            data object IncorrectPasswordToOpenSettings : Failed()

            /** Авторизация не пройдена */
            data class SignInFailed(val failure: Failure) : Failed()

            /** Некорректный QR-код */
            data object IncorrectQr : Failed()

            /** База данных недоступна или повреждена */
            data class DbCorrupted(val failure: Failure) : Failed()

            /** Нет прав для авторизации */
            data class NoRights(val failure: Failure) : Failed()
        }

        // Wraps a plain String with no structure. Consumers get only the text.
        data class IncomingMessage(val message: String) : Event()

        /**
         * Операция "ChangeLanguage"
         */
        data class LanguageChanged(val language: Language) : Event()

        /**
         * Профиль приложения изменён
         */
        data class ProfileChanged(val profile: AppProfile) : Event()

        /**
         * Требуется показать информацию о лицензии
         */
        data class RequireShowLicenseInfo(
            val deviceName: String,
            val deviceId: String,
            val license: License,
            val isBanned: Boolean,
            val merchantId: String?,
            val licenseWorkMode: LicenseWorkMode,
        ) : Event()

        /**
         * Обработка проверки лицензии
         */
        sealed class CheckLicense : Event() {
            /** Процесс обработки данных лицензии */
            data object InProcess : CheckLicense()

            /** Успешное завершение обработки данных лицензии */
            data object Finished : CheckLicense()

            /** Операция обработки данных лицензии завершена с ошибкой */
            data class Failed(val failure: Failure) : CheckLicense()
        }

        /**
         * Операция "Обновление приложения"
         */
        sealed class AppUpdate : Event() {
            /** Доступна новая версия */
            data object NewVersionAvailable : AppUpdate()

            /** Загрузка последней версии программы */
            data object Download : AppUpdate()

            /** Запрос обновления */
            data object RequestUpdate : AppUpdate()

            /** Доступна установка обновления */
            data class InstallationAvailable(val isCanInstall: Boolean) : AppUpdate()
        }

        /**
         * Операция "CheckDataAfterSignIn" - проверка данных после авторизации.
         */
        sealed class CheckDataAfterSignIn : Event() {
            /** Операция проверки данных в процессе выполнения */
            data object InProcess : CheckDataAfterSignIn()

            /** Операция проверки данных завершена */
            data object Finished : CheckDataAfterSignIn()
        }

        /**
         * Тип события - выгрузка системных данных.
         */
        sealed class UnloadSystemData : Event() {
            /** Данные выгружаются */
            data object Unloading : UnloadSystemData()
            /** Выгрузка данных завершена */
            data object Finished : UnloadSystemData()
        }

        /**
         * Тип события - показ окна с информацией о новых изменениях в программе
         */
        data object ShowChangeLog : Event()

        // Carries a UserEntity, the same type confirmDemoLicenseInfo expects. The user from this
        // event can be handed straight back.
        data class ShowDemoLicenseInfo(val user: UserEntity) : Event()

        data object TestVersionUsed : Event()

        // Follows the same three-state pattern as the other operations: in process, finished,
        // failed with a Failure.
        sealed class RateApp : Event() {
            /** Операция "RateApp" в процессе выполнения */
            data object InProcess : RateApp()

            /** Операция "RateApp" завершена успешно */
            data object Finished : RateApp()

            /** Операция "RateApp" завершена с ошибкой */
            data class Failed(val failure: Failure) : RateApp()
        }

        // Two-way result of copyDeviceIdToClipboard, with no in-progress state.
        sealed class DeviceId : Event() {
            /** device_id устройства успешно скопирован в буфер обмена */
            data object CopyToClipboardSuccess : DeviceId()

            /** device_id устройства не удалось скопировать в буфер обмена */
            data object CopyToClipboardFailed : DeviceId()
        }

        /**
         * Включение лицензии из файла в демо режиме.
         */
        sealed class EnableLicenseByFileFromDemo : Event() {
            /** Операция "EnableLicenseByFile" в процессе выполнения */
            data object InProcess : EnableLicenseByFileFromDemo()

            /** Операция "EnableLicenseByFile" завершена с ошибкой  */
            data class Failed(val failure: Failure) : EnableLicenseByFileFromDemo()

            /** Операция "EnableLicenseByFile" завершена удачно */
            data object Finished : EnableLicenseByFileFromDemo()
        }

        // reviewId is an Int, matching the reviewId parameter of postponeFeedback.
        data class RequestFeedback(val reviewId: Int) : Event()

        /**
         * Срок окончания поддержки лицензии
         */
        sealed class CheckLicenseSupportAt(val expiredAtInSec: Long) : Event() {
            /**
             * Not a data class, so two instances with the same expiredAtInSec are not equal. A
             * StateFlow-style dedup or an equality check will not merge repeated emissions.
             * Distinguish them by type, not by value.
             */
            class AlreadyExpired(expiredAtInSec: Long) : CheckLicenseSupportAt(expiredAtInSec)

            class ExpiredAfterWeek(expiredAtInSec: Long) : CheckLicenseSupportAt(expiredAtInSec)

            class ExpiredAfterMonth(expiredAtInSec: Long) : CheckLicenseSupportAt(expiredAtInSec)

            /**
             * Keeps expiredAtInSec alongside the failure, so the same event can still be passed
             * back to confirmLicenseSupportExpire when the check fails.
             */
            class Failed(expiredAtInSec: Long, val failure: Failure) : CheckLicenseSupportAt(expiredAtInSec)
        }

        // previewLicense is a License value, the same type RequireShowLicenseInfo carries.
        // isRegisterOnCommit is a separate flag.
        data class PromoLicenseAllowed(
            val previewLicense: License,
            val isRegisterOnCommit: Boolean
        ) : Event()

        /**
         * Попытка активации пробной лицензии
         */
        sealed class ActivateTrial : Event() {
            /** Операция "ActivateTrial" выполняется */
            data object InProcess : ActivateTrial()

            /** Операция "ActivateTrial" успешно завершена */
            data class Success(val result: Boolean) : ActivateTrial()

            /** Операция "ActivateTrial" завершена с ошибкой */
            data class Failed(val failure: Failure) : ActivateTrial()
        }

        /**
         * Операция "RequestInputTwoFactorCode" - запрос на ввод двухфакторного кода.
         */
        data object RequestInputTwoFactorCode : Event()
    }
}
