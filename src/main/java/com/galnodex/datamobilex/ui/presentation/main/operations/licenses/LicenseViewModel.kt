/*
 * Declares the contract for the license screen's view model: the operations the screen can call
 * and the closed set of events a subclass can emit through BaseViewModel. All operations are
 * abstract, so every concrete subclass decides how and in what order they run. The Event hierarchy
 * is sealed at each level, so an exhaustive when over Event must cover every nested outcome. Many
 * event groups pair a progress state (Starting or InProcess) with Success and a Failed case that
 * carries a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

/**
 * The base class is parameterized with the nested Event type, so events emitted through
 * BaseViewModel are limited to this hierarchy.
 */
abstract class LicenseViewModel : BaseViewModel<LicenseViewModel.Event>() {

    sealed class Event : VMEvent {
        sealed class LoadCloudSettings : Event() {
            data object Success : LoadCloudSettings()
            /**
             * Here the Failure is nullable and defaults to null, so a cloud-settings load can be
             * reported as failed with no cause attached; SaveSettings.Failed follows the same
             * rule.
             */
            data class Failed(val failure: Failure? = null) : LoadCloudSettings()
        }

        sealed class SaveSettings : Event() {
            data object Starting : SaveSettings()
            data object Success : SaveSettings()
            data class Failed(val failure: Failure? = null) : SaveSettings()
        }

        data object MoveBack : Event()

        /**
         * Updated and the clipboard outcomes share this parent, so a when on DeviceId has to
         * handle Updated, CopyToClipboard.Failed and CopyToClipboard.Success.
         */
        sealed class DeviceId : Event() {
            data class Updated(
                val deviceId: String,
                val deviceName: String
            ) : DeviceId()

            sealed class CopyToClipboard : DeviceId() {
                data object Failed : CopyToClipboard()

                data object Success : CopyToClipboard()
            }
        }

        sealed class InitCloudLicense : Event() {
            data object Canceled : InitCloudLicense()
            data object InProcess : InitCloudLicense()
            /**
             * A missing merchant ID is its own outcome rather than a Failed with a Failure, so
             * handlers can react to it separately.
             */
            data object EmptyMerchantId : InitCloudLicense()
            /**
             * Success and Finished are plain objects rather than data objects: as singletons they
             * still compare by identity, and only their toString output differs from the data
             * objects beside them.
             */
            object Success : InitCloudLicense()
            data class Failed(val failure: Failure) : InitCloudLicense()
            object Finished : InitCloudLicense()
        }

        sealed class DeleteUserAccount : Event() {
            data object InProcess : DeleteUserAccount()
            data object Finished : DeleteUserAccount()
            data class Failed(val failure: Failure) : DeleteUserAccount()
        }

        sealed class UnloadSystemData : Event() {
            data object Unloading : UnloadSystemData()
            data object Finished : UnloadSystemData()
        }

        sealed class ChangeWorkMode : Event() {
            data object InProcess : ChangeWorkMode()
            data object Finished : ChangeWorkMode()
            data class Failed(val failure: Failure) : ChangeWorkMode()
        }

        sealed class ActivateCloudCertificate : Event() {
            data object Starting : ActivateCloudCertificate()
            data object Success : ActivateCloudCertificate()
            data class Failed(val failure: Failure) : ActivateCloudCertificate()
        }

        sealed class CheckPromoLicense : Event() {
            /**
             * Both flags travel together: one says whether a notification should be shown, the
             * other whether the promo license is available, and they can differ.
             */
            data class Finished(
                val isNeedShowNotification: Boolean,
                val isAvailable: Boolean
            ) : CheckPromoLicense()
        }

        sealed class ActivateTrial : Event() {
            data object InProcess : ActivateTrial()
            /**
             * A Success event still carries isActivated, so a completed request can report that no
             * activation took place.
             */
            data class Success(val isActivated: Boolean) : ActivateTrial()
            data class Failed(val failure: Failure) : ActivateTrial()
        }

        sealed class CheckLicenseSetup : Event() {
            data object Success : CheckLicenseSetup()
            /**
             * Unlike most Failed cases here, this one is an object with no Failure, so no cause is
             * available to show.
             */
            data object Failed : CheckLicenseSetup()
        }

        sealed class CheckLifetimeLicense : Event() {
            data object Starting : CheckLifetimeLicense()
            data object Success : CheckLifetimeLicense()
            data class Failed(val failure: Failure) : CheckLifetimeLicense()
        }

        sealed class BindCloudLicense : Event() {
            data object Starting : BindCloudLicense()
            data object Success : BindCloudLicense()
            data class Failed(val failure: Failure) : BindCloudLicense()
        }

        sealed class UnbindCloudLicense : Event() {
            data object Starting : UnbindCloudLicense()
            data object Success : UnbindCloudLicense()
            data class Failed(val failure: Failure) : UnbindCloudLicense()
        }

        sealed class RegisterInCloud : Event() {
            data object InProcess : RegisterInCloud()
            /**
             * Success hands back the merchant ID as a non-null String, while MerchantUpdated below
             * allows null.
             */
            data class Success(val merchantId: String) : RegisterInCloud()
            data class Failed(val failure: Failure) : RegisterInCloud()
        }

        data class MerchantUpdated(val merchantId: String?) : Event()

        sealed class SignInCloud : Event() {
            data object InProcess : SignInCloud()
            data object Success : SignInCloud()
            data class Failed(val failure: Failure) : SignInCloud()
        }

        /**
         * Bundles the license, work mode, merchant ID and the ban and permission flags into one
         * event, so the screen can redraw all license details from a single emission.
         */
        data class UpdateLicenseData(
            val license: License,
            val workMode: LicenseWorkMode,
            val merchantId: String?,
            val isBanned: Boolean,
            val canUnbind: Boolean,
            val canDeleteCloudUserAccount: Boolean
        ) : Event()

        /**
         * Запрос применения лицензии после активации сертификата.
         */
        data class RequestApplyLicenseAfterActivateCertificate(val certificate: String) : Event()
    }

    abstract fun initialize()

    /**
     * Clipboard results arrive as DeviceId.CopyToClipboard events rather than through a return
     * value.
     */
    abstract fun copyDeviceIdToClipboard()

    // Cloud session / settings
    abstract fun loadLicenseFromCloud()

    abstract fun checkLicenseSetup()

    abstract fun logoutCloud()

    abstract fun deleteCloud()

    // Licensing cloud
    abstract fun registerInCloud(email: String)

    /**
     * Регистрация в Cloud и активация триальной лицензии.
     */
    abstract fun registerInCloudAndActivateTrial(email: String)

    /**
     * Логин по PIN-коду и активация триальной лицензии.
     */
    abstract fun loginByPinCodeAndActivateTrialLicense(pinCode: String)

    abstract fun cancelCloudConnectionCheck()

    /**
     * Takes the certificate as a raw String, the same type activateCertificate receives.
     */
    abstract fun bindCloudLicense(certificate: String)

    abstract fun unbindCloudLicense()

    /**
     * Проверка доступности промо-лицензии в фоновом режиме
     */
    abstract fun checkPromoLicenseAvailableInBackground()

    /**
     * Запрос триальной лицензии
     */
    abstract fun requestTrialLicense()

    /**
     * Активация триальной лицензии
     * @param merchantId Опциональный ID мерчанта
     */
    abstract fun activateTrialLicense(merchantId: String? = null)

    /**
     * Отключает отображение уведомления о доступности промо-лицензии
     */
    abstract fun doNotRemindToCheckPromoLicense()

    abstract fun loginByPinCode(pinCode: String)

    /**
     * Receives the target mode as a LicenseWorkMode, the same type that UpdateLicenseData reports
     * back in workMode.
     */
    abstract fun changeWorkMode(licenseWorkMode: LicenseWorkMode)
    /**
     * Unit return, like every operation here, so any outcome must reach the screen as an emitted
     * Event.
     */
    abstract fun activateCertificate(certificate: String)
}
